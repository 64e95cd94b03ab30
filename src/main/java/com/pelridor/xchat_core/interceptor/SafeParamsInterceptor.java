/*
 * Variant of the signing step that sends its values under pub_ names. It collects the same request
 * and body pairs, adds pub_timestamp, signs the map and appends the sign to the URL as pub_sign.
 * The ticket and uid go into the headers builder as pub_ticket and pub_uid. Unlike
 * ParamsInterceptor, mHttpParams are appended to the URL but never put into the signed map.
 */
package com.pelridor.xchat_core.interceptor;

import android.support.annotation.NonNull;

import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.utils.APIEncryptUtil;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.ab;
import okhttp3.r;
import okhttp3.t;
import okhttp3.u;
import okhttp3.w;
import okhttp3.z;

import okio.c;

/**
 * 基于http body的请求参数拦截器，UID，SIGN添加
 */
public class SafeParamsInterceptor implements u {

    private Map<String, String> mHttpParams;

    public SafeParamsInterceptor(Map<String, String> mHttpParams) {
        this.mHttpParams = mHttpParams;
    }

    @Override
    public ab intercept(@NonNull a chain) throws IOException {
        long uid;
        String ticket;
        z request = chain.a();
        // A null or empty configuration sends the request on rebuilt as is, with no pub_ values at
        // all.
        if (mHttpParams == null || mHttpParams.isEmpty()) {
            //参数为空时不添加签名参数
            return chain.a(request.f().d());
        }
        Map<String, String> params = new HashMap<>();

        // Methods other than GET and POST are signed over pub_timestamp alone.
        if ("GET".equals(request.b())) {
            for (int i = 0; i < request.a().m(); i++) {
                params.put(request.a().a(i), request.a().b(i));
            }

        } else if ("POST".equals(request.b())) {
            for (int i = 0; i < request.a().m(); i++) {
                params.put(request.a().a(i), request.a().b(i));
            }
            if (request.d() != null) {
                if (request.d() instanceof r) {
                    /**
                     * 被拦截器拦截了之后，拦截到的是FormBody这个Request body,
                     * 处理的时候需要注意
                     */
                    r body = (r) request.d();
                    for (int i = 0; i < body.a(); i++) {
                        params.put(body.b(i), body.d(i));

                    }
                } else if (request.d() instanceof w) {
                    // 不需要签名的Body方式
                } else {
                    // A body that fails to be read or parsed is left out of the sign without
                    // stopping the request.
                    try {
                        String json;
                        c buffer = new c();
                        request.d().writeTo(buffer);
                        json = buffer.a(Charset.forName("UTF-8"));
                        params.putAll(APIEncryptUtil.urlEncodeToMap(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // 添加参数
        if (CoreManager.getCore(IAuthCore.class) != null) {
            uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
            ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        } else {
            // A missing IAuthCore gives empty pub_ticket and pub_uid values.
            uid = 0L;
            ticket = "";
        }
        // Read after the body is collected; the same string is both signed and appended as
        // pub_timestamp.
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("pub_timestamp", timestamp);
        // The ticket travels as pub_ticket and is kept out of the signed map, even if the request
        // itself had one.
        params.remove("ticket");

        // If paramsToSign throws, pub_sign is sent as an empty string.
        String sign = "";
        try {
            sign = APIEncryptUtil.paramsToSign(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        t headers = request.c().b()
                .a("pub_ticket", ticket)
                .a("pub_uid", uid == 0 ? "" : String.valueOf(uid))
                .a();

        HttpUrl.Builder builder = request.a().p()
                .a(request.a().b())//协议
                .d(request.a().f());//主机

        // These entries reach the URL unsigned, because they were never added to params.
        for (Map.Entry<String, String> entry : mHttpParams.entrySet()) {
            builder.a(entry.getKey(), entry.getValue());
        }

        builder.a("pub_timestamp", timestamp);
        builder.a("pub_sign", sign);
        return chain.a(request.f().a(request.b(), request.d()).a(headers).a(builder.c()).d());
    }
}

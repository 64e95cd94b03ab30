package com.dratavan.xchat_android_core.interceptor;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.utils.APIEncryptUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.ab;
import okhttp3.r;
import okhttp3.t;
import okhttp3.u;
import okhttp3.w;
import okhttp3.z;

import okio.c;

/**
 * okhttp参数拦截器
 */

public class ParamsInterceptor implements u {
    private Map<String, String> mHttpParams;

    public ParamsInterceptor(Map<String, String> httpParams) {
        this.mHttpParams = httpParams;
    }


    @Override
    public ab intercept(u.a chain) throws IOException {
        z request = chain.a();
        ab response;

        // With no shared params the request goes on without a signature or any added query
        // parameters.
        if (mHttpParams != null && !mHttpParams.isEmpty()) {
            Map<String, String> paramsMap = new HashMap<>();
            if ("GET".equals(request.b())) {
                HttpUrl httpUrl = request.a();
                for (int i = 0; i < httpUrl.m(); i++) {
                    paramsMap.put(httpUrl.a(i), httpUrl.b(i));
                }
            } else if ("POST".equals(request.b())) {
                HttpUrl httpUrl = request.a();
                for (int i = 0; i < httpUrl.m(); i++) {
                    paramsMap.put(httpUrl.a(i), httpUrl.b(i));
                }
                if (request.d() != null) {
                    if (request.d() instanceof r) {
                        r formBody = (r) request.d();
                        for (int i = 0; i < formBody.a(); i++) {
                            paramsMap.put(formBody.b(i), formBody.d(i));
                        }
                    } else if (request.d() instanceof w) {
                        // 文件上传(multipart)不参与签名
                    } else {
                        // Other bodies are read as UTF-8 and parsed as URL-encoded pairs; if that
                        // fails, the body adds nothing to the signature.
                        try {
                            c buffer = new c();
                            request.d().writeTo(buffer);
                            paramsMap.putAll(APIEncryptUtil.urlEncodeToMap(buffer.a(Charset.forName("UTF-8"))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Methods other than GET and POST arrive here with an empty map, so their signature
            // covers only pub_timestamp.
            long uid = AuthModel.get().getCurrentUid();
            String ticker = AuthModel.get().getTicket();
            final String timestamp = String.valueOf(System.currentTimeMillis());
            paramsMap.put("pub_timestamp", timestamp);
            // A ticket parameter is kept out of the signature; the ticket travels in the
            // pub_ticket header instead.
            paramsMap.remove("ticket");
            // If signing throws, pub_sign is sent as an empty string.
            String sign = "";
            try {
                sign = APIEncryptUtil.paramsToSign(paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A uid of 0 goes out as an empty pub_uid.
            t headers = request.c()
                    .b()
                    .a("pub_ticket", ticker)
                    .a("pub_uid", uid == 0 ? "" : String.valueOf(uid))
                    .a();
            HttpUrl.Builder builder = request.a()
                    .p()
                    .a(request.a().b())
                    .d(request.a().f());
            // The shared params are appended after the signature was computed, so they are not
            // part of it. The same timestamp is appended so it matches the signed value.
            Set<Map.Entry<String, String>> set = mHttpParams.entrySet();
            for (Map.Entry<String, String> entry : set) {
                builder.a(entry.getKey(), entry.getValue());
            }
            builder.a("pub_timestamp", timestamp);
            builder.a("pub_sign", sign);
            request = request.f()
                    .a(request.b(), request.d())
                    .a(headers)
                    .a(builder.c())
                    .d();
            response = chain.a(request);
        } else {
            response = chain.a(request.f().d());
        }
        return response;
    }
}

/*
 * Signs outgoing OkHttp requests when the constructor's map of common params is non-empty.
 * intercept gathers the request's own query, form or encoded-body params into a map, adds a
 * millisecond pub_timestamp, drops any ticket entry and hands the map to
 * APIEncryptUtil.paramsToSign. The request is then rebuilt with pub_ticket and pub_uid headers
 * from AuthModel, and the common params, the same timestamp and pub_sign are appended to the URL
 * query. With a null or empty map the request passes through unchanged and unsigned.
 */
package com.dratavan.xchat_android_core.interceptor;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.utils.APIEncryptUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * okhttp参数拦截器
 */

public class ParamsInterceptor implements Interceptor {
    /**
     * Common params appended to every URL; they are never put into paramsMap, so they are outside
     * the signed input.
     */
    private Map<String, String> mHttpParams;

    public ParamsInterceptor(Map<String, String> httpParams) {
        this.mHttpParams = httpParams;
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response;

        if (mHttpParams != null && !mHttpParams.isEmpty()) {
            // Later puts overwrite earlier ones, so a POST with a=1 in the URL and a=2 in the form
            // body signs a=2. Methods other than GET and POST contribute no request params, only
            // pub_timestamp.
            Map<String, String> paramsMap = new HashMap<>();
            if ("GET".equals(request.method())) {
                HttpUrl httpUrl = request.url();
                for (int i = 0; i < httpUrl.querySize(); i++) {
                    paramsMap.put(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
                }
            } else if ("POST".equals(request.method())) {
                HttpUrl httpUrl = request.url();
                for (int i = 0; i < httpUrl.querySize(); i++) {
                    paramsMap.put(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
                }
                if (request.body() != null) {
                    if (request.body() instanceof FormBody) {
                        FormBody formBody = (FormBody) request.body();
                        for (int i = 0; i < formBody.size(); i++) {
                            paramsMap.put(formBody.name(i), formBody.value(i));
                        }
                    } else if (request.body() instanceof MultipartBody) {
                        // 文件上传(multipart)不参与签名
                    } else {
                        // Any other body is read as UTF-8 text and parsed into pairs; if that
                        // fails, the trace is printed and the body adds nothing to the signed map.
                        try {
                            Buffer buffer = new Buffer();
                            request.body().writeTo(buffer);
                            paramsMap.putAll(APIEncryptUtil.urlEncodeToMap(buffer.readString(Charset.forName("UTF-8"))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            long uid = AuthModel.get().getCurrentUid();
            String ticker = AuthModel.get().getTicket();
            // One timestamp goes into both the signed map and the query, so the two match.
            final String timestamp = String.valueOf(System.currentTimeMillis());
            paramsMap.put("pub_timestamp", timestamp);
            paramsMap.remove("ticket");
            // Stays empty when signing throws, and the request is still sent with an empty
            // pub_sign.
            String sign = "";
            try {
                sign = APIEncryptUtil.paramsToSign(paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // add keeps any headers of the same name already present; a uid of 0 is sent as an
            // empty string.
            Headers headers = request.headers()
                    .newBuilder()
                    .add("pub_ticket", ticker)
                    .add("pub_uid", uid == 0 ? "" : String.valueOf(uid))
                    .build();
            HttpUrl.Builder builder = request.url()
                    .newBuilder()
                    .scheme(request.url().scheme())
                    .host(request.url().host());
            Set<Map.Entry<String, String>> set = mHttpParams.entrySet();
            for (Map.Entry<String, String> entry : set) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.addQueryParameter("pub_timestamp", timestamp);
            builder.addQueryParameter("pub_sign", sign);
            request = request.newBuilder()
                    .method(request.method(), request.body())
                    .headers(headers)
                    .url(builder.build())
                    .build();
            response = chain.proceed(request);
        } else {
            response = chain.proceed(request.newBuilder().build());
        }
        return response;
    }
}

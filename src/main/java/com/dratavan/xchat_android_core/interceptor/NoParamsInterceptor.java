package com.dratavan.xchat_android_core.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp无参数拦截器
 */

public final class NoParamsInterceptor implements Interceptor {
    private static final String NO_PARAMS_HEADER_KEY = "_NO_PARAMS_HEADER_";
    /**
     * Header line in name:value form; intercept only checks that the name is present, so any value
     * triggers the rebuild.
     */
    public static final String NO_PARAMS_HEADER = NO_PARAMS_HEADER_KEY + ":" + "1";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        if (request.headers().get(NO_PARAMS_HEADER_KEY) != null) {
            // rebuild the request without any params
            HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder()
                    .scheme(request.url().scheme())
                    .host(request.url().host())
                    .port(request.url().port())
                    .encodedPath(request.url().encodedPath());
            // A builder from the original request, so method, body and headers are carried over;
            // only the URL and the marker header change.
            Request.Builder builder = request.newBuilder().removeHeader(NO_PARAMS_HEADER_KEY);
            builder.url(httpUrlBuilder.build());
            response = chain.proceed(builder.build());
        } else {
            response = chain.proceed(request);
        }
        return response;
    }
}

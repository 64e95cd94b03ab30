package com.dratavan.xchat_android_core.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.ab;
import okhttp3.u;
import okhttp3.z;

/**
 * okhttp无参数拦截器
 */

public final class NoParamsInterceptor implements u {
    private static final String NO_PARAMS_HEADER_KEY = "_NO_PARAMS_HEADER_";
    /**
     * Header line in name:value form; intercept only checks that the name is present, so any value
     * triggers the rebuild.
     */
    public static final String NO_PARAMS_HEADER = NO_PARAMS_HEADER_KEY + ":" + "1";

    @Override
    public ab intercept(u.a chain) throws IOException {
        z request = chain.a();
        ab response;
        if (request.c().a(NO_PARAMS_HEADER_KEY) != null) {
            // rebuild the request without any params
            HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder()
                    .a(request.a().b())
                    .d(request.a().f())
                    .e(request.a().h());
            // A fresh builder given only the URL, so nothing else of the original request is
            // carried over.
            z.a builder = new z.a();
            builder.a(httpUrlBuilder.c());
            response = chain.a(builder.d());
        } else {
            response = chain.a(request);
        }
        return response;
    }
}

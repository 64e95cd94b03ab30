/*
 * When the lookup of _NO_PARAMS_HEADER_ through request.c() returns non-null, the request is
 * replaced by a brand-new one whose URL is built from three components of the original URL.
 * Nothing else from the original request is copied into that new builder. Every other request is
 * passed on unchanged.
 */
package com.pelridor.xchat_core.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.ab;
import okhttp3.u;
import okhttp3.z;

/**
 * 去除为传递信息url头部
 */

public final class NoParamsInterceptor implements u {

    /**
     * 不添加Header
     */
    public final static String NO_PARAMS_HEADER = "_NO_PARAMS_HEADER_:1";

    /**
     * Equals the text before ':1' in NO_PARAMS_HEADER, and intercept looks up only this key, so
     * the two must stay in step.
     */
    private static final String NO_PARAMS_HEADER_KEY = "_NO_PARAMS_HEADER_";

    @Override
    public ab intercept(a chain) throws IOException {
        z request = chain.a();
        if (request.c().a(NO_PARAMS_HEADER_KEY) != null) {
            HttpUrl.Builder builder = new HttpUrl.Builder()
                    .a(request.a().b())//协议
                    .d(request.a().f())//主机
                    .e(request.a().h());

            z.a requestBuilder = new z.a();
            requestBuilder.a(builder.c());
            return chain.a(requestBuilder.d());
        } else {
            return chain.a(request);
        }
    }
}

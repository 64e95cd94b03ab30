package com.dratavan.xchat_android_library.net.retrofit;

import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.interceptor.NoParamsInterceptor;
import com.dratavan.xchat_android_core.interceptor.ParamsInterceptor;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services. The client is built on UriProvider.JAVA_WEB_URL with the shared
 * params of init, and built again when that url has changed since.
 */
public class RetrofitServiceCreator {
    private static Map<String, String> sHttpParams = new HashMap<>();
    private static Retrofit sRetrofit;
    private static String sBaseUrl;

    protected RetrofitServiceCreator() {
    }

    /**
     * The params every request carries (ParamsInterceptor); the next create builds a new client.
     */
    public static synchronized void init(Map<String, String> httpParams) {
        sHttpParams = httpParams;
        sRetrofit = null;
    }

    public static synchronized <T> T create(Class<T> service) {
        String url = UriProvider.JAVA_WEB_URL;
        if (sRetrofit == null || !url.equals(sBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new ParamsInterceptor(sHttpParams))
                    // after the params are added, so marked requests go out without them
                    .addInterceptor(new NoParamsInterceptor())
                    .build();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(url.endsWith("/") ? url : url + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            sBaseUrl = url;
        }
        return sRetrofit.create(service);
    }
}

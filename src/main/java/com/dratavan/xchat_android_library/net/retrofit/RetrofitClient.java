package com.dratavan.xchat_android_library.net.retrofit;

/**
 * Another name for {@link RetrofitServiceCreator}.
 */
public class RetrofitClient extends RetrofitServiceCreator {
}

package com.dratavan.xchat_android_library.network.factory;

import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

/**
 * Another name for {@link RetrofitServiceCreator}.
 */
public class ServiceCreator extends RetrofitServiceCreator {
}

package com.dratavan.xchat_android_library.net.rxnet;

import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

/**
 * Another name for {@link RetrofitServiceCreator}.
 */
public class RxNet extends RetrofitServiceCreator {
}

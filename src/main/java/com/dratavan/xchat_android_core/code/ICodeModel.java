/*
 * Declares a request that sends an SMS code to a phone number and answers a String.
 */
package com.dratavan.xchat_android_core.code;

import com.dratavan.xchat_android_core.base.IModel;

import io.reactivex.Single;

/**
 * SMS verification codes.
 */
public interface ICodeModel extends IModel {

    Single<String> sendCode(String phone, int type);
}

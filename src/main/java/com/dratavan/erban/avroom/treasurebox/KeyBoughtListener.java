/*
 * Callback through which the purchase dialogs report the updated key and gold counts.
 */
package com.dratavan.erban.avroom.treasurebox;

import android.support.annotation.NonNull;

import com.dratavan.xchat_android_core.room.bean.KeyInfo;

interface KeyBoughtListener {
	/**
	 * 购买锤子成功的回调
	 *
	 * @param info 当前锤子与金币数量
	 */
	void onKeyBought(@NonNull KeyInfo info);
}

/*
 * Model whose Api interface is empty, so it declares no requests.
 */
package com.pelridor.xchat_core.home.model;

import com.dratavan.xchat_android_core.manager.BaseMvpModel;

/**
 * <p>
 * 描述:首页->消息
 **/
public class ErbanTopMessageModel extends BaseMvpModel{
    interface Api {
    }
}

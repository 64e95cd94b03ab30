package com.dratavan.xchat_android_core.channel;

import com.dratavan.xchat_android_core.base.IModel;

/**
 * Install channel reporting.
 */
public interface IChannelModel extends IModel {

}

/*
 * Declares the paired setter and getter through which one LinkedInfo is stored and read.
 */
package com.dratavan.xchat_android_core.linked;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;

/**
 * The deep link state LinkedModel holds.
 */
public interface ILinkedModel extends IModel {

    void setLinkedInfo(LinkedInfo info);

    LinkedInfo getLinkedInfo();
}

package com.dratavan.xchat_android_core.manager;

import com.dratavan.xchat_android_core.base.BaseModel;

/**
 * Base of the models that the MVP presenters create; it shares BaseModel's request helpers.
 */
public class BaseMvpModel extends BaseModel {
}

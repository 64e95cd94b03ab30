package com.dratavan.xchat_android_core.base;

/**
 * Marker of the core models (BaseModel and the I*Model interfaces).
 */
public interface IModel {
}

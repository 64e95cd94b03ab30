/*
 * Error event with a code and a text; Lombok setters return this, so calls chain.
 */
package com.dratavan.xchat_android_core.base;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BaseErrorEvent {
    private int code;
    private String error;
}

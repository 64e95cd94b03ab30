/*
 * Generic bus event holding a single data value passed to its constructor.
 */
package com.dratavan.xchat_android_core.base;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BaseBusEvent<T> {
    private T data;
}

/*
 * Annotation on a class carrying a page's layout resource id; runtime retention keeps it readable
 * by reflection while the app runs.
 */
package com.dratavan.xchat_android_library.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面的布局id，由基类在运行时读取并设置。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    int value();
}

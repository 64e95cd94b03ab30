/*
 * A list row that names its own data-binding layout; ListItemAdapter also uses that id as the
 * row's view type.
 */
package com.dratavan.xchat_android_library.adapter;

/**
 * ListItemAdapter中的一项：用哪个data binding布局显示自己。
 */
public interface ListItem {
    int getLayoutId();
}

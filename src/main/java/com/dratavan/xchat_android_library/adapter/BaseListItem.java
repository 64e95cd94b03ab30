/*
 * Base for list rows that wrap one data object and serve as a layout's binding variable. refresh
 * calls notifyChange, so every bound expression of the layout is read again after fields inside
 * info have changed.
 */
package com.dratavan.xchat_android_library.adapter;

import android.databinding.BaseObservable;

/**
 * 包装一条数据info的列表项；作为布局的binding变量，refresh让布局重新读取。
 */
public abstract class BaseListItem<T> extends BaseObservable implements ListItem {
    public final T info;

    public BaseListItem(T info) {
        this.info = info;
    }

    public void refresh() {
        notifyChange();
    }
}

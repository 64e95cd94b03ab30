package com.dratavan.erban.bindadapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * List adapter for binding layouts: each row's binding gets its item in the variable brId.
 */
public class BaseAdapter<T> extends BaseQuickAdapter<T, BindingViewHolder> {

    private final int brId;

    public BaseAdapter(int layoutResId, int brId) {
        super(layoutResId);
        this.brId = brId;
    }

    @Override
    protected BindingViewHolder createBaseViewHolder(View view) {
        return new BindingViewHolder(view);
    }

    @Override
    protected void convert(BindingViewHolder holder, T item) {
        if (holder.getBinding() != null) {
            holder.getBinding().setVariable(brId, item);
            holder.getBinding().executePendingBindings();
        }
    }
}

package com.dratavan.erban.bindadapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * A list row holder that also keeps the row's data binding (null for a plain layout).
 */
public class BindingViewHolder extends BaseViewHolder {

    private final ViewDataBinding binding;

    public BindingViewHolder(View view) {
        super(view);
        // Binding layouts carry their "layout/..." tag on the root view.
        binding = view.getTag() instanceof String ? DataBindingUtil.bind(view) : null;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}

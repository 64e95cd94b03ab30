/*
 * Inflates, through data binding, the layout named by the subclass's @LayoutId annotation. It
 * keeps the generated binding in a public field and then calls initView, so subclasses can use
 * that binding straight away.
 */
package com.pelridor.erban.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.View;

import com.pelridor.erban.libcommon.annotation.LayoutId;

public abstract class BaseBindingActivity<V extends ViewDataBinding> extends BaseActivity implements View.OnClickListener {

    public V binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutId annotation = getClass().getAnnotation(LayoutId.class);
        binding = DataBindingUtil.setContentView(this, annotation.value());
        initView();
    }


    @Override
    public void onClick(View v) {

    }


    protected abstract void initView();
}

/*
 * Base activity that inflates the layout named by the subclass's @ContentView annotation through
 * data binding, keeps the binding in mBinding and then calls init, so subclasses must carry that
 * annotation and can use mBinding inside init.
 */
package com.dratavan.erban.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.View;

import com.dratavan.xchat_android_library.annotation.ContentView;

public abstract class BaseBindingActivity<V extends ViewDataBinding> extends BaseActivity implements View.OnClickListener {

    public V mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, getClass().getAnnotation(ContentView.class).value());
        init();
    }

    protected abstract void init();

    @Override
    public void onClick(View v) {

    }
}

/*
 * Base fragment that inflates the layout from the subclass's @ContentView annotation, binds it
 * into mBinding and returns the binding's root as the fragment view; getRootLayoutId reports that
 * same layout id.
 */
package com.dratavan.erban.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.xchat_android_library.annotation.ContentView;

public abstract class BaseBindingFragment<V extends ViewDataBinding> extends BaseFragment {

    public V mBinding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View inflate = inflater.inflate(getClass().getAnnotation(ContentView.class).value(), container,false);
        mBinding = DataBindingUtil.bind(inflate);
        return mBinding.getRoot();
    }

    @Override
    public int getRootLayoutId() {
        return getClass().getAnnotation(ContentView.class).value();
    }
}

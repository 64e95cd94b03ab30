/*
 * Base for dialogs whose layout is named by the subclass's @ContentView annotation and bound with
 * data binding. onCreate inflates that layout and sets it as content. It makes the dialog
 * cancelable by back press and by outside touch. It then binds the view into binding and only
 * after that calls initViews, so subclasses can use binding there. onStart resizes and centres the
 * window each time the dialog starts.
 */
package com.dratavan.erban.avroom.treasurebox;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dratavan.xchat_android_library.annotation.ContentView;

/**
 * Dialog基类
 */

public abstract class BaseBindingDialog<T extends ViewDataBinding> extends AppCompatDialog {
    /**
     * Set in onCreate and null before it, so subclasses should use it from initViews onward.
     */
    protected T binding;
    private int width, height;
    protected Context context;

    protected abstract void initViews();

    public BaseBindingDialog(Context context) {
        // Theme 0 lets AppCompatDialog resolve the dialog theme from the context.
        this(context, 0);
    }

    public BaseBindingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        width = ScreenUtil.getDialogWidth();
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            lp.dimAmount = 0.5f;
            lp.gravity = Gravity.CENTER;
            lp.x = lp.y = 0;
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the runtime class, so every concrete subclass needs @ContentView, or
        // contentView is null here.
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        View rootView = LayoutInflater.from(getContext()).inflate(contentView.value(), null);
        setContentView(rootView.getRootView());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        binding = DataBindingUtil.bind(rootView);
        initViews();
    }

    /**
     * Any exception from show is printed instead of reaching the caller; dismissSafely treats
     * dismiss the same way.
     */
    public void showSafely() {
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * A modal DialogFragment that shows a bind-success layout and can be closed only through its close
 * view, since keys and outside touches are ignored. A caller may register a DismissListener that
 * dismiss() notifies after the dialog is closed. The window is configured in onCreateView and
 * sized in onResume.
 */
package com.dratavan.erban.ui.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_library.utils.DensityUtil;

/**
 * 绑定申请成功弹窗
 */

public class BindSuccessDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set by the caller and cleared in dismiss(), so one registration is notified at most once.
     */
    private DismissListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //不显示程序的标题栏

        // Returning true consumes every key event, Back included, so only the close view can end
        // the dialog.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> true);

        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.dialog_bind_success, container, false);
        view.findViewById(R.id.tv_dialog_close).setOnClickListener(this);

        return view;

    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The width is fixed at 308dp, converted to pixels for the device, and the height wraps
        // the content; this is applied here, after the dialog window exists.
        getDialog().getWindow().setLayout(DensityUtil.dip2px(getContext(), 308.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the window's default background with the transparent color resource.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);


    }

    @Override
    public void dismiss() {
        // The dialog closes first and the listener is then notified and dropped, so a repeated
        // dismiss() call notifies no one.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}

/*
 * Dialog shown when the held keys fall short of a requested opening; it offers to buy exactly the
 * missing number. initViews builds the message with that number highlighted. A successful purchase
 * dismisses the dialog and passes the new KeyInfo to the callback, and the caller decides what
 * happens next.
 */
package com.dratavan.erban.avroom.treasurebox;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ItemTextActionBinding;
import com.dratavan.xchat_android_core.room.box.BoxModel;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.disposables.Disposable;

@ContentView(R.layout.dialog_key_deficiency)
public class KeyDeficiencyDialog extends BaseBindingDialog<ItemTextActionBinding> implements View.OnClickListener {
    private int missingKeys;
    private volatile Disposable buyDisposable;
    private KeyBoughtListener callback;

    public KeyDeficiencyDialog(Context context, int missingKeys) {
        super(context, R.style.MyAlertDialogStyle);
        this.missingKeys = missingKeys;
    }

    @Override
    protected void initViews() {
        binding.setClickListener(this);

        // The colour span covers only the digits after the fixed prefix: for missingKeys 12 it
        // runs from the prefix length to the prefix length + 2.
        String content = "您剩余锤子不足以砸开这些金蛋,是否补购其余" + missingKeys + "个锤子并砸开金蛋?";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.roomTextNick));
        builder.setSpan(colorSpan, "您剩余锤子不足以砸开这些金蛋,是否补购其余".length(),
                "您剩余锤子不足以砸开这些金蛋,是否补购其余".length() + String.valueOf(missingKeys).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvContent.setText(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_buy:
                // On failure the error is toasted and printed, and the dialog stays open for a
                // retry or a close.
                buyDisposable = BoxModel.get().buyKey(missingKeys)
                        .doOnError(throwable -> ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), throwable.getMessage()))
                        .subscribe(info -> {
                            dismiss();
                            if (callback != null) callback.onKeyBought(info);
                        }, Throwable::printStackTrace);
                break;
            case R.id.stv_close:
                dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing the pending request keeps its success handler from dismissing the dialog or
        // calling back once the dialog is detached.
        if (buyDisposable != null && !buyDisposable.isDisposed()) buyDisposable.dispose();
    }

    public KeyDeficiencyDialog setCallback(KeyBoughtListener callback) {
        this.callback = callback;
        return this;
    }
}

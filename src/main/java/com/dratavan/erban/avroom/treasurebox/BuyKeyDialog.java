/*
 * Dialog for choosing how many keys to buy and buying them through BoxModel. The count lives only
 * in the input field. The buttons rewrite the text, the TextWatcher trims and normalises it and
 * refreshes the price, and getInputCount reads it back capped at maxKeys. A successful purchase
 * dismisses the dialog and passes the returned KeyInfo to the callback.
 */
package com.dratavan.erban.avroom.treasurebox;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.BuyKeyBinding;
import com.dratavan.xchat_android_core.room.box.BoxModel;
import com.dratavan.xchat_android_core.utils.StringUtils;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.disposables.Disposable;

@ContentView(R.layout.dialog_buy_key)
public class BuyKeyDialog extends BaseBindingDialog<BuyKeyBinding> implements TextWatcher, View.OnClickListener {
    private EditText numberInput;
    private volatile Disposable buyDisposable;
    private int maxKeys;
    private int keyCount;
    private KeyBoughtListener callback;

    public BuyKeyDialog(Context context, int keyPrice) {
        super(context);
        // keyCount holds the per-key price used for every price shown.
        keyCount = keyPrice;
        // Capping the count at Integer.MAX_VALUE / keyPrice keeps count * keyCount within int
        // range; with a price of 20 the cap is 107374182.
        maxKeys = Integer.MAX_VALUE / keyPrice;
    }

    @Override
    protected void initViews() {
        binding.setClickListener(this);

        numberInput = binding.inputEdit;
        numberInput.setCursorVisible(false);

        // The initial price is for 50 keys, or for maxKeys if that is smaller; for example, 1000
        // with a price of 20.
        binding.tvPrice.setText(Math.min(maxKeys, 50) * keyCount + "金币");
        numberInput.addTextChangedListener(this);
        numberInput.setLongClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sub:
                int keys = getInputCount();
                // Steps down by 10 but never below 1: 15 becomes 5, and 8 becomes 1.
                keys = keys > 10 ? keys - 10 : 1;
                numberInput.setText(keys + "");
                break;
            case R.id.btn_add:
                keys = getInputCount() + 10;
                keys = Math.min(maxKeys, keys);
                numberInput.setText(keys + "");
                break;
            case R.id.edt_num:
                numberInput.setCursorVisible(true);
                break;
            case R.id.stv_buy:
                int count = getInputCount();
                // Empty or non-numeric input also reads as 0, because getInputCount passes 0 as
                // the fallback.
                if (count == 0) {
                    ToastUtils.show("购买锤子数量不能为0,请重新输入!");
                    return;
                }

                // On failure the error is toasted in doOnError and then only printed by the
                // subscriber, so the dialog stays open.
                buyDisposable = BoxModel.get().buyKey(getInputCount())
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

    private int getInputCount() {
        int keys = StringUtils.toInt(numberInput.getText().toString(), 0);
        return Math.min(keys, maxKeys);
    }

    public BuyKeyDialog setCallback(KeyBoughtListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here stops a late response from dismissing the dialog or firing the callback
        // after the dialog has left the window.
        if (buyDisposable != null && !buyDisposable.isDisposed()) buyDisposable.dispose();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 只接受8位数字输入
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = (Editable) s;
        // Cuts whatever this edit inserted past the eighth character.
        if (start + count > 8) editable.delete(8, start + count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Rewrites the field to the parsed, capped number; the nested call then sees matching text
        // and does not set it again.
        String t = getInputCount() + "";
        if (!t.equals(s.toString())) numberInput.setText(t);
        numberInput.setSelection(t.length());

        binding.tvPrice.setText(getInputCount() * keyCount + "金币");
    }
}

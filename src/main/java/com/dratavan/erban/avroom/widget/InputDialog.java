/*
 * Shows a translucent single-field editing dialog whose title, hint, input type and length limit
 * are chosen by mode, and reports the confirmed text to an EditCallback. onCreate builds
 * everything: it fills in the initial text, applies the mode's LengthFilter and keeps a count
 * label in step through a TextWatcher. When shown, the field is focused and the soft keyboard is
 * raised after a short delay tied to the host activity's lifecycle; on dismiss the keyboard is
 * hidden. Confirming empty text only shows a toast and keeps the dialog open.
 */
package com.dratavan.erban.avroom.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.utils.KeyboardUtil;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public class InputDialog extends AppCompatDialog {
    private Context context;
    //0 房间名修改，1 密码修改，2话题修改
    private int mode;
    private TextView limitText;
    private TextView titleText;
    private EditText editText;
    /**
     * Receives the result; while it is null the OK button still checks for empty text but neither
     * dismisses nor reports.
     */
    private EditCallback callback;
    private String initialText;
    /**
     * Set per mode in onCreate and shown as the denominator of the count label; it stays 0 for any
     * mode other than 0, 1 and 2.
     */
    private int maxLength;

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    /**
     * Every method has an empty body, so a caller overrides only the one matching the mode it
     * opened the dialog with.
     */
    public abstract static class EditCallback {
        public void onNameConfirmed(String name) {
        }

        public void onPasswordConfirmed(String password) {
        }

        public void onTopicConfirmed(String topic) {
        }
    }

    /**
     * The third argument is the text to prefill, not a view; it is only applied in onCreate.
     */
    public InputDialog(Context context, int mode, String editText) {
        super(context, R.style.TranslucentNoTitle);
        this.context = context;
        this.mode = mode;
        this.initialText = editText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_edit);
        this.editText = (EditText) findViewById(R.id.et_content);
        limitText = findViewById(R.id.tv_limit);
        titleText = findViewById(R.id.tv_title);
        // The caret goes after the prefilled text so typing appends, e.g. a 6-character name puts
        // the caret at 6.
        if (!TextUtils.isEmpty(initialText)) {
            editText.setText(initialText);
            editText.setSelection(initialText.length());
        }
        if (mode == 1) {
            titleText.setText("房间密码");
            limitText.setVisibility(View.VISIBLE);
            // Password mode accepts digits only and at most 8 of them; the LengthFilter blocks
            // input past maxLength, so the label never shows more than the limit.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setHint("请输入房间密码");
            maxLength = 8;
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            updateLimitText();
        } else if (mode == 0) {
            titleText.setText("房间名编辑");
            limitText.setVisibility(View.VISIBLE);
            editText.setHint("请输入房间名");
            maxLength = 15;
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            updateLimitText();
        } else if (mode == 2) {
            titleText.setText("房间话题编辑");
            limitText.setVisibility(View.VISIBLE);
            editText.setHint("请输入房间话题");
            maxLength = 15;
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            updateLimitText();
        }
        findViewById(R.id.btn_cancel).setOnClickListener(view -> dismiss());
        // Text is read again at click time; the dialog is dismissed before the matching callback
        // runs, which also fires the dismiss listener that hides the keyboard.
        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            if (TextUtils.isEmpty(editText.getText().toString())) {
                ToastUtils.show("不能为空");
                return;
            }
            if (callback != null) {
                dismiss();
                if (mode == 1) {
                    callback.onPasswordConfirmed(editText.getText().toString());
                } else if (mode == 0) {
                    callback.onNameConfirmed(editText.getText().toString());
                } else if (mode == 2) {
                    callback.onTopicConfirmed(editText.getText().toString());
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the count as the user types, e.g. 3 characters in name mode shows 3/15;
                // updateLimitText covers the initial text, which is set before this watcher is
                // added.
                limitText.setText(s.length() + "/" + maxLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editText.requestFocus();
                editText.setSelection(editText.getText().toString().length());
                // The keyboard request waits 200 ms after showing; the cast requires the
                // constructor's context to be an RxAppCompatActivity, and binding to its DESTROY
                // event drops the pending request if the activity is destroyed first.
                Single.timer(200, TimeUnit.MILLISECONDS)
                        .compose(((RxAppCompatActivity) context).bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                onDelayFinished(aLong);
                            }

                            public void onDelayFinished(Long aLong) throws Exception {
                                // Uses the dialog's own context here, whereas hiding on dismiss
                                // uses the constructor's context.
                                KeyboardUtil.showKeyboard(getContext());
                            }
                        });
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(context);
            }
        });
    }

    /**
     * Writes length/max, e.g. an 8-digit initial password gives 8/8.
     */
    private void updateLimitText() {
        limitText.setText(editText.getText().toString().length() + "/" + maxLength);
    }
}

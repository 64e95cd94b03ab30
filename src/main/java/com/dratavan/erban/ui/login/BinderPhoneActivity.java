/*
 * Binds a phone number to the current account using an SMS code. Requesting a code validates the
 * number, starts a 60-second countdown on the code button and asks CodeModel to send the code. The
 * bind button stays disabled until both fields hold text. Binding calls AuthModel with both fields
 * behind a progress dialog. On success it shows BindSuccessDialog, whose dismissal returns
 * RESULT_OK and closes the activity. The countdown timer is the one piece of state kept between
 * calls, and it is cancelled in onDestroy.
 */
package com.dratavan.erban.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.code.CodeModel;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;

public class BinderPhoneActivity extends BaseActivity implements View.OnClickListener, BindSuccessDialog.DismissListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private ImageView clearCodeView;
    private Button bindButton;
    private CodeCountDownTimer codeCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binder_phone);
        initTitleBar("绑定手机号");
        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after a code request has passed validation, hence the null check.
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
            codeCountDownTimer = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_smscode);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        clearCodeView = (ImageView) findViewById(R.id.iv_code_delete);

        bindButton = (Button) findViewById(R.id.btn_binder_request);
    }

    private void initData() {
    }

    private void bindListeners() {
        // Starts disabled because both fields begin empty; only the watcher below turns it on.
        bindButton.setEnabled(false);

        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        clearCodeView.setOnClickListener(this);


        //输入监听
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher is shared by both fields and re-reads both on every change, so
                // editing either field re-evaluates the pair. Only emptiness is checked here, not
                // format.
                if (BinderPhoneActivity.this.phoneEdit.getText() == null || BinderPhoneActivity.this.phoneEdit.getText().
                        length() <= 0 || BinderPhoneActivity.this.codeEdit.getText() == null || BinderPhoneActivity.this.
                        codeEdit.getText().length() <= 0) {
                    BinderPhoneActivity.this.bindButton.setEnabled(false);
                } else {
                    BinderPhoneActivity.this.bindButton.setEnabled(true);
                }
            }
        };
        phoneEdit.addTextChangedListener(watcher);
        codeEdit.addTextChangedListener(watcher);
    }

    private void requestBind() {
        getDialogManager().showProgressDialog(this, "正在绑定请稍后...");
        // Both texts are sent untrimmed, while requestSmsCode trims the phone number. The
        // subscription is bound to the DESTROY event through RxLifecycle.
        AuthModel.get().bindPhone(phoneEdit.getText().toString(), codeEdit.getText().toString())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        // The returned string is not used; success alone dismisses the progress
                        // dialog and shows the success dialog.
                        handleResult(s);
                    }

                    public void handleResult(String s) {
                        getDialogManager().dismissDialog();
                        showBindSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getDialogManager().dismissDialog();
                        toast(e.getMessage());
                    }
                });
    }

    private void showBindSuccess() {
        BindSuccessDialog dialog = new BindSuccessDialog();
        dialog.setDismissListener(this);
        // The dialog reports its dismissal to onDismiss in this activity, which ends the flow.
        dialog.show(getSupportFragmentManager(), "bindSuccess");
    }

    private void requestSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        Number number = null;
        try {
            // The integer parser reads a leading number and stops at the first character it cannot
            // use. For example, "12ab" parses to 12, and the digit-only check below rejects it.
            number = NumberFormat.getIntegerInstance().parse(phone);
        } catch (Exception e) {
            // A parse failure leaves number null, which the check below treats as an invalid
            // number.
            Log.e("bind phone", e.getMessage(), e);
        }
        // The check uses the trimmed text, which must be exactly 11 ASCII digits. Any value that
        // parses to zero is rejected.
        if (number == null || number.intValue() == 0 || phone.length() != 11 || !phone.matches("[0-9]+")) {
            Toast.makeText(BasicConfig.INSTANCE.getAppContext(), "请输入正确的手机号码", 0).show();
        } else {
            // The countdown runs 60000 ms in total and ticks every 1000 ms. It starts as soon as
            // the request is sent, before the server answers, so it also runs when sending fails.
            codeCountDownTimer = new CodeCountDownTimer(this.getCodeButton, 60000, 1000);
            codeCountDownTimer.start();
            // 4 is passed as the code type; the password-reset screen passes 3 for its own
            // request.
            CodeModel.get().sendCode(phone, 4).compose(bindToLifecycle()).subscribe(new SingleObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(Object o) {
                    // The observer is raw, so the value arrives as Object and is cast before the
                    // server's message is shown as a toast.
                    handleResult((String)o);
                }

                public void handleResult(String s) {
                    toast(s);
                }

                @Override
                public void onError(Throwable e) {
                    toast(e.getMessage());
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                requestSmsCode();
                break;
            case R.id.iv_code_delete:
                // Clears only the code field; the phone number is kept.
                codeEdit.setText("");
                break;
            case R.id.btn_binder_request:
                requestBind();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Reached when the success dialog registered in showBindSuccess is dismissed, so the
        // caller receives RESULT_OK only after a successful bind.
        setResult(RESULT_OK);
        finish();
    }
}

/*
 * Lets the user bind or change a payout account by entering an account value, a name and an SMS
 * code. onCreate finds the views first, then prefills from the withdrawInfo extra and then wires
 * the listeners; the prefill and the listeners both use the found views. The get-code button
 * starts a 60-second countdown and asks CodeModel to send a code to the phone stored on the
 * current user's profile. The bind-request button sends the three field values to WithdrawModel
 * and closes the screen on success. A shared TextWatcher shows the bind-request button only while
 * all three fields hold text.
 */
package com.dratavan.erban.ui.withdraw;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.login.CodeCountDownTimer;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.code.CodeModel;
import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.withdraw.WithdrawModel;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.text.MessageFormat;

/**
 * 绑定支付宝相关页面
 */

public class BinderAlipayActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText smsCodeEdit;

    private ImageView nameDeleteIcon;
    private ImageView codeDeleteIcon;
    private Button getCodeButton;
    private Button bindButton;
    private Button bindRequestButton;
    private TextView sendCodeResultText;

    //验证码倒计时
    private CodeCountDownTimer countDownTimer;

    /**
     * One watcher instance is attached to all three fields, so an edit in any one of them
     * re-checks all three.
     */
    private TextWatcher textWatcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binder_alipay);
        initTitleBar("绑定支付宝");
        findViews();
        // Runs before initListeners, so the prefilled text does not reach the TextWatcher and the
        // button swap stays at its layout default until the user edits a field.
        loadBindInfo();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is only created on a get-code click, so it may still be null here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initListeners() {
        nameDeleteIcon.setOnClickListener(
                (View view) -> nameEdit.setText("")
        );

        codeDeleteIcon.setOnClickListener(
                (View view) -> smsCodeEdit.setText("")
        );

        getCodeButton.setOnClickListener(
                (View view) -> {
                    // Each click builds and starts a new 60,000 ms countdown with 1,000 ms ticks
                    // on getCodeButton before the send request is made, whatever the request's
                    // outcome.
                    countDownTimer = new CodeCountDownTimer(getCodeButton, 60 * 1000, 1000);
                    countDownTimer.start();

                    // Carries the phone out of the flatMap into the observer, because the
                    // anonymous classes can only capture an effectively final reference; the
                    // buffer stays empty if the user has no bound phone.
                    final StringBuffer phoneBuffer = new StringBuffer();
                    // Loads the current user's info (second argument true), then chains the code
                    // send onto it, so one observer handles both steps and either step's failure.
                    UserModel.get().getUserInfo(AuthModel.get().getCurrentUid(), true)
                            .flatMap(new Function<UserInfo, SingleSource<String>>() {
                                @Override
                                public SingleSource<String> apply(UserInfo userInfo) throws Exception {
                                    Single<String> apply;
                                    if (userInfo.isBindPhone()) {
                                        String phone = userInfo.getPhone();
                                        phoneBuffer.append(phone);
                                        // The phone from the profile receives the code, not the
                                        // text in phoneEdit; 5 is passed to sendCode as given.
                                        apply = CodeModel.get().sendCode(phone, 5);
                                    } else {
                                        // A user without a bound phone turns the chain into an
                                        // error whose message reaches a toast through onError.
                                        apply = Single.error(new Throwable("没有绑定手机号。"));
                                    }
                                    return apply;
                                }
                            }).compose(bindToLifecycle())
                            .subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {

                                }

                                @Override
                                public void onSuccess(String s) {
                                    showSmsTip(s);
                                }

                                public void showSmsTip(String s) {
                                    // The profile phone is passed through
                                    // NumberFormatUtils.maskString with 3 and 7, and MessageFormat
                                    // fills the tips_bind_alipay_sms_code text with the result.
                                    String phone = NumberFormatUtils.maskString(phoneBuffer.toString(), 3, 7);
                                    String format = MessageFormat.format(
                                            getResources().getString(R.string.tips_bind_alipay_sms_code),
                                            phone);
                                    showSmsResult(format);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showError(e.getMessage());
                                }
                            });

                    // Runs right after subscribing, not when the result arrives, so the previous
                    // tip is cleared at once and later replaced by showSmsResult.
                    sendCodeResultText.setText("");
                }
        );

        bindRequestButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the three field values as typed; the success value is not read,
                        // and any success just shows a toast and finishes the screen.
                        WithdrawModel.get()
                                .binderAlipay(phoneEdit.getText().toString(), nameEdit.getText().toString(), smsCodeEdit.getText().toString())
                                .subscribe(new BeanObserver<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        handleResult(s);
                                    }

                                    @Override
                                    public void onErrorMsg(String msg) {
                                        showBindError(msg);
                                    }

                                    public void handleResult(String s) {
                                        onBindSuccess();
                                    }
                                });
                    }
                }
        );

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows bindRequestButton only when phone, name and code are all non-empty;
                // otherwise bindButton is shown, which gets no click listener in this class.
                if (phoneEdit.getText() != null && phoneEdit.getText().length() > 0
                        && nameEdit.getText() != null && nameEdit.getText().length() > 0
                        && smsCodeEdit.getText() != null && smsCodeEdit.getText().length() > 0) {
                    bindButton.setVisibility(View.GONE);
                    bindRequestButton.setVisibility(View.VISIBLE);
                } else {
                    bindButton.setVisibility(View.VISIBLE);
                    bindRequestButton.setVisibility(View.GONE);
                }
            }
        };
        phoneEdit.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);
        smsCodeEdit.addTextChangedListener(textWatcher);
    }


    public void showSmsResult(String format) {
        sendCodeResultText.setText(format);
    }

    public void showError(String message) {
        toast(message);
    }

    public void onBindSuccess() {
        toast("绑定成功");
        finish();
    }

    public void showBindError(String msg) {
        toast(msg);
    }

    /**
     * 加载提现绑定信息
     */
    private void loadBindInfo() {
        // WithdrawActivity puts this extra under the key withdrawInfo; a missing extra gives null
        // and leaves the fields empty.
        WithdrawInfo withdrawInfo = (WithdrawInfo) getIntent().getSerializableExtra("withdrawInfo");
        RedPacketInfo redPacketInfo = (RedPacketInfo) getIntent().getSerializableExtra("redPacketInfo");

        //说明已经有绑定信息，直接填充
        if (null != withdrawInfo && withdrawInfo.isNotBoundPhone != null && !withdrawInfo.isNotBoundPhone) {
            // phoneEdit receives the stored account value, not the user's phone.
            phoneEdit.setText(withdrawInfo.alipayAccount);
            nameEdit.setText(withdrawInfo.alipayAccountName);
        }
    }

    private void findViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        nameEdit = (EditText) findViewById(R.id.et_name);
        smsCodeEdit = (EditText) findViewById(R.id.et_smscode);
        // Caps the SMS code field at 5 characters.
        smsCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        nameDeleteIcon = (ImageView) findViewById(R.id.iv_name_delete);
        codeDeleteIcon = (ImageView) findViewById(R.id.iv_code_delete);

        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        bindButton = (Button) findViewById(R.id.btn_binder);
        bindRequestButton = (Button) findViewById(R.id.btn_binder_request);

        sendCodeResultText = (TextView) findViewById(R.id.tv_send_sms_code_result);
    }

}

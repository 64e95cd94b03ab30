/*
 * Redeems a typed exchange code for currency. A tap on the charge button validates that the code
 * is non-empty, shows a progress dialog and sends the code to PayModel. Success shows a
 * ChargeDialog with the amount returned, and failure toasts the server message; both close the
 * progress dialog first.
 */
package com.dratavan.erban.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;

public class CDKEYChargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeEdit;
    private Button chargeButton;

    /**
     * A null context is ignored and nothing starts.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent starter = new Intent(context, CDKEYChargeActivity.class);
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cd_key_charge);

        initTitleBar("兑换码充值");

        codeEdit = findViewById(R.id.cd_key_edit);
        chargeButton = findViewById(R.id.btn_charge);

        chargeButton.setOnClickListener(this);
    }

    @Override
    protected int setBgColor() {
        return R.color.white;
    }

    @Override
    public void onClick(View v) {
        String key = codeEdit.getText().toString();
        if (StringUtil.isEmpty(key)) {
            toast("兑换码为空");
        } else {
            // 调用充值接口
            getDialogManager().showProgressDialog(this, "请稍后");
            // bindToLifecycle drops the response if the activity is destroyed before it arrives.
            PayModel.get().requestCDKeyCharge(codeEdit.getText().toString()).compose(bindToLifecycle()).subscribe(new BeanObserver<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    onChargeSuccess(integer);
                }

                @Override
                public void onErrorMsg(String errorMsg) {
                    showError(errorMsg);
                }

                public void onChargeSuccess(Integer value) {
                    showChargeResult(value);
                }
            });
            // The field is cleared right after sending, before the result arrives, so a failed
            // code must be typed again.
            codeEdit.setText("");
        }
    }

    /**
     * addMoney is the Integer returned by the charge request, passed on to the dialog.
     */
    public void showChargeResult(int addMoney) {
        getDialogManager().dismissDialog();
        ChargeDialog chargeDialog = new ChargeDialog(this, addMoney);
        chargeDialog.show();
    }

    public void showError(String errorMsg) {
        getDialogManager().dismissDialog();
        toast(errorMsg);
    }
}

/*
 * Lets the user type a redemption code and send it to the pay core, then shows the outcome.
 * onClick rejects an empty field with a toast; otherwise it shows a progress dialog, sends the
 * request and clears the field. The result comes back through one of two IPayCoreClient event
 * handlers. Each handler dismisses that progress dialog, then shows either a success dialog with
 * the gold amount or the failure message.
 */
package com.pelridor.erban.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseActivity;
import com.pelridor.xchat_core.pay.IPayCore;
import com.pelridor.xchat_core.pay.IPayCoreClient;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

/**
 * 兑换码充值界面
 */
public class CDKEYChargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText cdKeyEdit;
    private Button chargeButton;

    /**
     * A null context is ignored, so nothing opens and no error is raised.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, CDKEYChargeActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cd_key_charge);
        initTitleBar("兑换码充值");
        cdKeyEdit = (EditText) findViewById(R.id.cd_key_edit);
        chargeButton = (Button) findViewById(R.id.btn_charge);
        chargeButton.setOnClickListener(this);
    }

    @Override
    protected int setBgColor() {
        return R.color.white;
    }

    @Override
    public void onClick(View v) {
        if (StringUtil.isEmpty(cdKeyEdit.getText().toString())) {
            toast("兑换码为空");
        } else {
            // The progress dialog stays up until one of the two result events dismisses it.
            getDialogManager().showProgressDialog(this, "请稍后");
            CoreManager.getCore(IPayCore.class).requestCDKeyCharge(cdKeyEdit.getText().toString());
            // The field is cleared as soon as the request is sent, so after a failure the user
            // must type the code again.
            cdKeyEdit.setText("");
        }
    }

    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onCDKeyCharge(int goldNum) {
        // 充值成功
        getDialogManager().dismissDialog();
        // goldNum is shown exactly as the event reports it; nothing here checks or converts it.
        ChargeSuccessDialog successDialog = new ChargeSuccessDialog(this, goldNum);
        successDialog.show();
    }

    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onCDKeyChargeFail(String message) {
        getDialogManager().dismissDialog();
        toast(message);
    }

}

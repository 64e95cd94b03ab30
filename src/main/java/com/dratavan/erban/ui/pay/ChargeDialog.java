/*
 * Shows a title-less dialog that displays a gold amount given at construction and closes when its
 * button is pressed. The amount is held until onCreate inflates charge_dialog, then written into
 * the text view; the button only dismisses the dialog.
 */
package com.dratavan.erban.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dratavan.erban.R;

public class ChargeDialog extends Dialog implements View.OnClickListener {

    private TextView goldText;
    private Button chargeButton;

    private int goldAmount;

    public ChargeDialog(@NonNull Context context,int gold) {
        super(context, R.style.dialog);
        // Only stored here, because the views do not exist until onCreate inflates the layout.
        goldAmount =gold;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.charge_dialog);

        initViews();
        bindListeners();
    }

    private void bindListeners() {
        chargeButton.setOnClickListener(this);
    }

    private void initViews() {
        goldText = findViewById(R.id.gold_text);
        chargeButton = findViewById(R.id.btn_charge);

        goldText.setText(goldAmount + "金币");
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

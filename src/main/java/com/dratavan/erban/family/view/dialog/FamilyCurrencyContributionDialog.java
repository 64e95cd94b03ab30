/*
 * Non-cancellable dialog that asks for a family-currency amount and shows the currency name plus
 * the current total, rounded down. The two-argument constructor must be used so that info is set
 * before onCreate, because initViews reads it to fill every label. A TextWatcher keeps the input
 * to a plain decimal with at most two places. OK parses the input and passes any amount of at
 * least 0.01 to the ContributionListener. Neither button dismisses the dialog; they only notify
 * the listener, which decides what happens next.
 */
package com.dratavan.erban.family.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.family.bean.response.moneyManagement.FamilyMoneyManagementInfo;
import com.dratavan.xchat_android_library.utils.ActivityDialogUtils;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;

public class FamilyCurrencyContributionDialog extends Dialog {
    /**
     * Read in initViews, so it must be non-null before the dialog is shown.
     */
    private FamilyMoneyManagementInfo info;
    /**
     * Optional; when it is null, both buttons only hide the soft keyboard.
     */
    private ContributionListener listener;
    private TextView titleView;
    private TextView balanceTipView;
    private TextView currencyNameView;
    private TextView balanceValueView;
    private TextView memberNameView;
    private EditText inputView;
    private TextView cancelView;
    private TextView okView;

    public FamilyCurrencyContributionDialog(@NonNull Context context) {
        super(context, R.style.easy_dialog_style);
    }

    public FamilyCurrencyContributionDialog(Context context, FamilyMoneyManagementInfo info) {
        this(context);
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here on first show rather than in the constructor, so the labels reflect
        // info as it stands at that moment.
        initViews();
    }

    private void initViews() {
        // Back presses and outside touches are ignored, so the listener callbacks are the only way
        // this dialog reports an outcome.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_family_currency_contribution);

        titleView = (TextView) findViewById(R.id.tv_title);
        balanceTipView = (TextView) findViewById(R.id.tv_family_currency_balance_tip);
        balanceValueView = (TextView) findViewById(R.id.tv_family_currency_balance_value);
        memberNameView = (TextView) findViewById(R.id.tv_member_name);
        inputView = (EditText) findViewById(R.id.et_input);
        currencyNameView = (TextView) findViewById(R.id.tv_currency_name);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okView = (TextView) findViewById(R.id.tv_ok);

        titleView.setText(String.format(
                getContext().getResources().getString(R.string.family_currency_contribution), info.getMoneyName()));
        balanceTipView.setText(String.format(
                getContext().getResources().getString(R.string.family_currency_contribution_balance_tip), info.getMoneyName()));
        // The balance line is formatted from the rounded-down total followed by the currency name.
        balanceValueView.setText(String.format(
                getContext().getResources().getString(R.string.family_currency_count),
                NumberFormatUtils.formatRoundDown(info.getTotalAmount()), info.getMoneyName()));
        currencyNameView.setText(info.getMoneyName());

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDialogUtils.hideSoftInput(getContext(), inputView);
                if (listener != null) {
                    listener.onCancel(FamilyCurrencyContributionDialog.this);
                }
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDialogUtils.hideSoftInput(getContext(), inputView);
                String input = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(getContext(), "请输入正确的金额", Toast.LENGTH_SHORT).show();
                } else {
                    double transferAmount = Double.valueOf(input);
                    // 0.01f widens to a double just below 0.01, so an input of "0.01" passes,
                    // while "0" or "0.00" shows the minimum-amount toast.
                    if (transferAmount < 0.01f) {
                        Toast.makeText(getContext(), "最低操作家族币不少于 0.01", Toast.LENGTH_SHORT).show();
                    } else if (listener != null) {
                        listener.onConfirm(FamilyCurrencyContributionDialog.this, transferAmount);
                    }
                }
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // keep at most two decimal places
                if (s.toString().contains(".")) {
                    // Example: "12.345" has length 6 and its dot at index 2; 6-1-2 = 3 is greater
                    // than 2, so the text is cut to index 5, giving "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText calls this watcher again with the shortened text, which then
                        // passes every check unchanged, so there is no loop.
                        inputView.setText(s);
                        inputView.setSelection(s.length());
                    }
                }
                // a lone dot becomes "0."
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    inputView.setText(s);
                    inputView.setSelection(2);
                }

                // a leading zero may only be followed by a dot
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // Example: "05" is cut back to "0", while "0.5" is kept because its second
                    // character is the dot.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        inputView.setText(s.subSequence(0, 1));
                        inputView.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setContributionListener(ContributionListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirm receives an amount already parsed and at least 0.01; onCancel is called only from
     * the Cancel button.
     */
    public interface ContributionListener {
        void onConfirm(DialogInterface dialog, double transferAmount);

        void onCancel(DialogInterface dialog);
    }
}

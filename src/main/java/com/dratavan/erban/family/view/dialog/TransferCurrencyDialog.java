/*
 * Collects an amount of family currency to send to one member. It fills the shared contribution
 * layout with the currency's name, the family's balance rounded down, and the member's name. The
 * back key and outside touches cannot close it, so the listener's cancel and confirm callbacks are
 * the only exits, and the listener must dismiss. Confirm parses the typed amount and either shows
 * a toast or passes the amount on.
 */
package com.dratavan.erban.family.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;
import com.dratavan.xchat_android_library.utils.ActivityDialogUtils;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;

/**
 * Asks how much family currency to transfer to one member, showing the family's balance. Like the
 * contribution dialog (whose layout it shares) it never dismisses itself.
 */
public class TransferCurrencyDialog extends Dialog {
    /**
     * Must not be null: onCreate reads the currency name and the balance from it.
     */
    private final FamilyInfo familyInfo;
    private final FamilyMemberInfo memberInfo;
    private OnTransferListener listener;

    public interface OnTransferListener {
        void onCancel(DialogInterface dialog);

        void onConfirm(DialogInterface dialog, FamilyMemberInfo memberInfo, double amount);
    }

    public TransferCurrencyDialog(Context context, FamilyInfo familyInfo, FamilyMemberInfo memberInfo) {
        super(context, R.style.easy_dialog_style);
        this.familyInfo = familyInfo;
        this.memberInfo = memberInfo;
    }

    public void setOnTransferListener(OnTransferListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the next line, this leaves the two buttons as the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_family_currency_contribution);
        String moneyName = familyInfo.getMoneyName();
        EditText inputView = findViewById(R.id.et_input);
        ((TextView) findViewById(R.id.tv_title)).setText(String.format(
                getContext().getResources().getString(R.string.family_currency_transfer), moneyName));
        ((TextView) findViewById(R.id.tv_family_currency_balance_value)).setText(String.format(
                getContext().getResources().getString(R.string.family_currency_count),
                NumberFormatUtils.formatRoundDown(familyInfo.getFamilyMoney()), moneyName));
        ((TextView) findViewById(R.id.tv_member_name)).setText(memberInfo.getName());
        ((TextView) findViewById(R.id.tv_currency_name)).setText(moneyName);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // The keyboard is hidden before the listener runs, so it does not stay up after the
            // dialog goes away.
            ActivityDialogUtils.hideSoftInput(getContext(), inputView);
            if (listener != null) listener.onCancel(this);
        });
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            ActivityDialogUtils.hideSoftInput(getContext(), inputView);
            String input = inputView.getText().toString().trim();
            double amount;
            try {
                // Blank input counts as 0; so does unparsable text such as "abc", through the
                // catch below.
                amount = TextUtils.isEmpty(input) ? 0 : Double.parseDouble(input);
            } catch (NumberFormatException e) {
                amount = 0;
            }
            // Anything below the minimum, including 0 and negative values, gets a toast and does
            // not reach the listener; for example, "0.005" is rejected and "0.01" is passed on.
            if (amount < 0.01f) {
                Toast.makeText(getContext(), "最低操作家族币不少于 0.01", Toast.LENGTH_SHORT).show();
            } else if (listener != null) {
                listener.onConfirm(this, memberInfo, amount);
            }
        });
    }
}

/*
 * Builds a small dialog in code with a title and a numeric password field that holds at most six
 * digits. The field's watcher fires when the text reaches full length, and onPasswordEntered then
 * closes the dialog and routes the password to the hosting activity, chosen by its type. The
 * diamond amount and hammer count travel from newInstance to that call through the fragment's
 * arguments. Without arguments, both values read as 0. A host of any other type gets nothing.
 */
package com.dratavan.erban.ui.widget.password;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.ui.wallet.ExchangeGoldActivity;
import com.dratavan.erban.ui.wallet.RedPacketWithdrawActivity;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.withdraw.WithdrawActivity;

/**
 * Asks for the 6-digit payment password. Once all six digits are in, it closes and hands the
 * password to the screen that opened it: the diamond exchange (with the diamonds and hammers
 * given here), the cash withdrawal or the red-packet withdrawal.
 */
public class PasswordFragment extends DialogFragment {

    /**
     * The input filter and the completion check both use this length, so changing it changes both
     * together.
     */
    private static final int PASSWORD_LENGTH = 6;
    private static final String KEY_AMOUNT = "KEY_AMOUNT";
    private static final String KEY_HAMMERS = "KEY_HAMMERS";

    public static PasswordFragment newInstance(long amount) {
        // Callers with no hammers get 0, and the exchange path passes that on as the hammer count.
        return newInstance(amount, 0);
    }

    public static PasswordFragment newInstance(long amount, long hammers) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_AMOUNT, amount);
        bundle.putLong(KEY_HAMMERS, hammers);
        PasswordFragment fragment = new PasswordFragment();
        // Arguments, unlike fields, survive the system recreating the fragment, so the values are
        // still there when the password arrives.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 16dp converted to pixels for the current screen density, used as padding on all four
        // sides.
        int padding = DensityUtil.dip2px(inflater.getContext(), 16);
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(inflater.getContext());
        title.setText("请输入支付密码");
        layout.addView(title);
        final EditText input = new EditText(inflater.getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops the text at six characters, so afterTextChanged sees the full
        // length just when the sixth digit goes in.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a completely full field triggers the callback; shorter text, including text
                // after a deletion, does nothing.
                if (s.length() == PASSWORD_LENGTH) {
                    onPasswordEntered(s.toString());
                }
            }
        });
        layout.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void onPasswordEntered(String password) {
        // The state-loss variant closes the dialog without the exception a plain dismiss throws
        // once the host has saved its state.
        dismissAllowingStateLoss();
        FragmentActivity activity = getActivity();
        // With no arguments an empty bundle is used, whose getLong gives 0 for both the amount and
        // the hammers.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // The host's type picks the action, and only the exchange host receives the amount and the
        // hammers.
        if (activity instanceof ExchangeGoldActivity) {
            ((ExchangeGoldActivity) activity).exchangeGold2(args.getLong(KEY_AMOUNT), (int) args.getLong(KEY_HAMMERS), password);
        } else if (activity instanceof WithdrawActivity) {
            ((WithdrawActivity) activity).requestExchange2(password);
        } else if (activity instanceof RedPacketWithdrawActivity) {
            ((RedPacketWithdrawActivity) activity).withdraw(password);
        }
    }
}

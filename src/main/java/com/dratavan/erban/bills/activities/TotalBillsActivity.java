/*
 * Opens the bills menu: one screen whose six rows each start one bill list activity. All rows
 * share a single click handler that maps the clicked view's id to a target activity class. An
 * unknown id returns without starting anything.
 */
package com.dratavan.erban.bills.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;

/**
 * 账单: the entry to every bill list of the wallet, one row each.
 */
public class TotalBillsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_bills);
        initTitleBar(getString(R.string.bill_total));
        // The activity is the listener for all six rows; onClick tells them apart by id.
        findViewById(R.id.tv_gift_income).setOnClickListener(this);
        findViewById(R.id.tv_gift_expend).setOnClickListener(this);
        findViewById(R.id.tv_charge_bills).setOnClickListener(this);
        findViewById(R.id.tv_withdraw_bills).setOnClickListener(this);
        findViewById(R.id.tv_red_bills).setOnClickListener(this);
        findViewById(R.id.tv_chat_bills).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Set by the switch below; the default case returns early, so it is always assigned before
        // startActivity.
        Class<?> target;
        switch (v.getId()) {
            case R.id.tv_gift_income:
                target = BillGiftInComeActivity.class;
                break;
            case R.id.tv_gift_expend:
                target = BillGiftExpendActivity.class;
                break;
            case R.id.tv_charge_bills:
                target = ChargeBillsActivity.class;
                break;
            case R.id.tv_withdraw_bills:
                target = WithdrawBillsActivity.class;
                break;
            case R.id.tv_red_bills:
                target = RedBagBillsActivity.class;
                break;
            case R.id.tv_chat_bills:
                target = ChatBillsActivity.class;
                break;
            default:
                return;
        }
        // Starts the chosen list with no extras.
        startActivity(new Intent(this, target));
    }
}

/*
 * Converts diamonds into gold. On create the activity takes the cached wallet from the pay core
 * and shows the balances. A text watcher previews the gold for the typed diamond count using the
 * stored exchange rate. Confirm checks that the input is all digits, not empty, a multiple of 10
 * and within the diamond balance, then opens a PasswordDialog. requestExchange shows a progress
 * dialog and calls the pay core with the encoded password. The core answers through onExchangeGold
 * or onExchangeGoldFail, which refresh the wallet or show the error.
 */
package com.pelridor.erban.ui.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseActivity;
import com.pelridor.erban.libcommon.util.AmountFormatter;
import com.pelridor.erban.ui.widget.password.PasswordDialog;
import com.pelridor.xchat_core.pay.IPayCore;
import com.pelridor.xchat_core.pay.IPayCoreClient;
import com.pelridor.xchat_core.pay.bean.WalletInfo;
import com.pelridor.xchat_core.utils.SharedPreferenceUtils;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

/**
 * 钻石兑换金币
 */
public class ExchangeGoldActivity extends BaseActivity {
    private TextView jewelNumberView;
    private TextView goldNumberView;
    private EditText exchangeInput;
    private TextView goldExchangeView;
    private Button confirmButton;
    private TextView tipsView;
    /**
     * Wallet snapshot used to check the balance. It may be null, and it is replaced after each
     * successful exchange.
     */
    private WalletInfo walletInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_gold);
        initTitleBar("金币兑换");
        // If the pay core has no wallet, showWalletInfo leaves the balances untouched and confirm
        // rejects every amount.
        walletInfo = CoreManager.getCore(IPayCore.class).getCurrentWalletInfo();

        initViews();
        initData();
    }

    private void initViews() {
        jewelNumberView = (TextView) findViewById(R.id.gew_number);
        goldNumberView = (TextView) findViewById(R.id.gold_number);
        exchangeInput = (EditText) findViewById(R.id.gew_exchange_number);
        goldExchangeView = (TextView) findViewById(R.id.gold_exchange_number);
        confirmButton = (Button) findViewById(R.id.confirm_exchange);
        tipsView = (TextView) findViewById(R.id.tv_exchange_gold_tips);
        tipsView.setText(getString(R.string.exchange_gold_tips, String.valueOf(SharedPreferenceUtils.getExchangeGoldRate())));
        confirmButton.setOnClickListener(view -> {
            String input = exchangeInput.getText().toString();
            // Input with any non-digit is ignored with no toast. An empty string passes isNumeric,
            // so the emptiness check below still runs.
            if (!isNumeric(input)) {
                return;
            }

            if (StringUtil.isEmpty(input)) {
                toast("请输入要兑换的钻石数量");
                return;
            }

            int amount;
            // A digit string too long for int, such as "9999999999", throws here and gets the
            // insufficient-diamonds toast.
            try {
                amount = Integer.parseInt(input);
            } catch (NumberFormatException e) {
                toast("钻石数量少于兑换数量");
                return;
            }
            // For example, 25 is rejected and 30 passes.
            if (!isMultipleOf10(amount)) {
                toast("兑换的钻石必须为10的整数倍");
                return;
            }

            if (walletInfo == null || amount > walletInfo.getDiamondNum()) {
                toast("钻石数量少于兑换数量");
                return;
            }

            // The checked amount goes to the password dialog. No exchange is sent from this
            // listener.
            PasswordDialog.newInstance(amount).show(getSupportFragmentManager(), "PassWordFragment");
        });

        exchangeInput.addTextChangedListener(textWatcher);
    }

    private void initData() {
        showWalletInfo(walletInfo);
    }

    private void showWalletInfo(WalletInfo walletInfo) {
        if (walletInfo != null) {
            jewelNumberView.setText(getString(R.string.jewel_format, AmountFormatter.format(walletInfo.getDiamondNum())));
            goldNumberView.setText(getString(R.string.gold_format, AmountFormatter.format(walletInfo.getGoldNum())));
            goldExchangeView.setText("0");
            CoreManager.getCore(IPayCore.class).setCurrentWalletInfo(walletInfo);
        }
    }

    /**
     * Only afterTextChanged does work. It keeps the gold preview in step with the typed diamonds.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A lone "0" is cleared. That setText fires the watcher again with empty text, which
            // resets the preview to 0.
            if (exchangeInput.getText().toString().equals("0")) {
                exchangeInput.setText("");
            }
            String inputNumber = exchangeInput.getText().toString();
            if (StringUtil.isEmpty(inputNumber) || !isNumeric(inputNumber)) {
                goldExchangeView.setText("0");
                return;
            }

            Long gewNum = Long.parseLong(inputNumber);
            if (isMultipleOf10(gewNum)) {
                // Gold is the diamonds times the stored rate, narrowed to int. With 30 diamonds
                // and a rate of 2, the preview shows 60.
                int exchange = (int) (gewNum * SharedPreferenceUtils.getExchangeGoldRate());
                goldExchangeView.setText("" + exchange);
            } else {
                goldExchangeView.setText("0");
            }
        }
    };

    /**
     * 是否为10的整数倍
     */
    private boolean isMultipleOf10(long diamonds) {
        // Also true for 0.
        return diamonds % 10 == 0;
    }

    /**
     * Scans from the last character to the first and returns false at the first non-digit. An
     * empty string returns true.
     */
    private boolean isNumeric(String input) {
        int i = input.length();
        while (--i >= 0) {
            if (!Character.isDigit(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Success callback from the pay core. Clearing the input also resets the preview through the
     * watcher, and showWalletInfo writes the new wallet back to the core.
     */
    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onExchangeGold(WalletInfo walletInfo) {
        getDialogManager().dismissDialog();
        toast("兑换成功");
        exchangeInput.setText("");
        this.walletInfo = walletInfo;
        showWalletInfo(walletInfo);
    }

    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onExchangeGoldFail(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    /**
     * 请求兑换金币
     *
     * @param diamondNum 钻石数量
     * @param payPwd     支付密码
     */
    public void requestExchange(long diamondNum, String payPwd) {
        // The diamond count is narrowed to int, and the password is passed through DESAndBase64
        // before the core call.
        getDialogManager().showProgressDialog(this, "请稍后...");
        CoreManager.getCore(IPayCore.class).exchangeGold((int) diamondNum, DESAndBase64(payPwd));
    }
}

/*
 * Lets the user turn a diamond balance into gold and hammers. A TextWatcher on the amount field
 * recomputes both previews on every edit: gold is the amount times the stored exchange rate, and
 * hammers are 2 for each full 1000 diamonds. It enables the confirm button only for a multiple of
 * ten that the cached wallet's diamond count covers. The confirm click checks the input again and
 * opens a PasswordFragment. exchangeGold2 sends the request and hands the result to
 * onExchangeSuccess or onExchangeFailed; on success the walletInfo field, which the watcher and
 * the click handler both read, is replaced.
 */
package com.dratavan.erban.ui.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.widget.password.PasswordFragment;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;

public class ExchangeGoldActivity extends BaseActivity {

    private TextView gewNumberView;
    private TextView goldNumberView;
    private EditText exchangeNumberInput;
    private TextView goldExchangeView;
    private TextView hammerExchangeView;
    private Button confirmButton;
    private TextView tipsView;

    /**
     * Snapshot taken from PayModel in onCreate and replaced after a successful exchange; while it
     * is null the confirm button stays disabled and a click shows the insufficient-diamonds toast.
     */
    private WalletInfo walletInfo;
    private TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A lone "0" is cleared at once; setText runs this watcher again with empty text, and
            // the reread below then also sees empty text, so the button ends up disabled.
            if (exchangeNumberInput.getText().toString().equals("0")) {
                exchangeNumberInput.setText("");
            }
            boolean subEnable;
            String inputText = exchangeNumberInput.getText().toString();

            // The 18-character limit keeps Long.parseLong in range, since every 18-digit number is
            // below Long.MAX_VALUE; isDigitsOnly returns true for an empty string, so emptiness is
            // checked first.
            if (StringUtil.isEmpty(inputText) || !isDigitsOnly(inputText) || inputText.length() > 18) {
                goldExchangeView.setText("0" + "金币");
                hammerExchangeView.setText("0" + "锤子");
                updateExchangeColors();
                subEnable = false;
            } else {
                Long num = Long.parseLong(inputText);
                if (isTenMultiple(num)) {
                    // The rate product is cast to int; hammers use integer division, so 1230 gives
                    // 2 * (1230 / 1000) = 2 * 1 = 2 hammers.
                    int goldCount = (int) (num * SharedPreferenceUtils.getExchangeGoldRate());
                    goldExchangeView.setText(goldCount +
                            "金币");
                    hammerExchangeView.setText(2 * (num / 1000) +
                            "锤子");
                    updateExchangeColors();
                    // The button is enabled only when a wallet is known and the amount does not
                    // exceed its diamond count.
                    subEnable = walletInfo != null && num <= walletInfo.getDiamondNum();
                } else {
                    goldExchangeView.setText("0" + "金币");
                    hammerExchangeView.setText("0" + "锤子");
                    updateExchangeColors();
                    subEnable = false;
                }
            }

            if (subEnable) {
                confirmButton.setEnabled(true);
                confirmButton.setBackground(getResources().getDrawable(R.drawable.shape_semi_round_gray_solid));
            } else {
                confirmButton.setEnabled(false);
                confirmButton.setBackground(getResources().getDrawable(R.drawable.shape_semi_round_grey_e5_solid));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_gold);
        initTitleBar("金币兑换");
        walletInfo = PayModel.get().getCurrentWalletInfo();

        initViews();
        loadWalletInfo();
    }

    private void initViews() {
        gewNumberView = (TextView) findViewById(R.id.gew_number);
        goldNumberView = (TextView) findViewById(R.id.gold_number);
        exchangeNumberInput = (EditText) findViewById(R.id.gew_exchange_number);
        goldExchangeView = (TextView) findViewById(R.id.gold_exchange_number);
        hammerExchangeView = (TextView) findViewById(R.id.tv_hammar_exchange_number);
        confirmButton = (Button) findViewById(R.id.confirm_exchange);
        tipsView = (TextView) findViewById(R.id.tv_exchange_gold_tips);

        // 兑换提示
        String exchangeTips = getString(R.string.exchange_gold_tips,
                String.valueOf(SharedPreferenceUtils.getExchangeGoldRate()));
        // The regex "\\n" matches newline characters and swaps them for <br>, because
        // Html.fromHtml would otherwise fold them into spaces.
        exchangeTips = exchangeTips.replaceAll("\\n", "<br>");
        tipsView.setText(Html.fromHtml(exchangeTips + "，"
                + "<span style=\"color:#FF3852\">每兑换1000钻可得2把锤子</span>。"));

        // The click repeats the watcher's checks with its own toasts; input that is not all digits
        // makes the click do nothing.
        confirmButton.setOnClickListener(v -> {
            String inputText = exchangeNumberInput.getText().toString();
            if (isDigitsOnly(inputText)) {
                if (StringUtil.isEmpty(inputText)) {
                    toast("请输入要兑换的钻石数量");
                } else {
                    int exchange = Integer.parseInt(inputText);
                    if (!isTenMultiple(exchange)) {
                        toast("兑换的钻石必须为10的整数倍");
                    } else if (walletInfo == null || exchange > walletInfo.getDiamondNum()) {
                        toast("钻石数量少于兑换数量");
                    } else {
                        // The fragment gets the diamond amount and the hammer count, worked out
                        // the same way as the preview.
                        PasswordFragment pwdFragment = PasswordFragment.newInstance(exchange, 2 * (exchange / 1000));
                        pwdFragment.show(getSupportFragmentManager(), "PassWordFragment");
                    }
                }
            }
        });

        exchangeNumberInput.addTextChangedListener(amountWatcher);
    }

    private void loadWalletInfo() {
        showWalletInfo(walletInfo);
    }

    private void showWalletInfo(WalletInfo walletInfo) {
        if (walletInfo != null) {
            gewNumberView.setText(getString(
                    R.string.jewel_format, NumberFormatUtils.format(walletInfo.getDiamondNum())));
            goldNumberView.setText(getString(
                    R.string.gold_format, NumberFormatUtils.format(walletInfo.getGoldNum())));
            goldExchangeView.setText("0" + "金币");
            hammerExchangeView.setText("0" + "锤子");
            updateExchangeColors();
            // Writes the wallet back to PayModel, so later reads of getCurrentWalletInfo return
            // the same object.
            PayModel.get().setCurrentWalletInfo(walletInfo);
        }
    }


    private boolean isTenMultiple(long num) {
        return (num % 10) == 0;
    }

    /**
     * @param str 待判别的字符串
     * @return 该字符串是否为数字?
     */
    private boolean isDigitsOnly(String str) {
        // Scans from the last character to the first and stops at the first character that is not
        // a digit.
        int len = str.length();
        // 依次遍历字符串中的每一个字符
        // 若遇到非数字字符则返回false
        while (--len >= 0) {
            if (!Character.isDigit(str.charAt(len))) {
                return false;
            }
        }
        return true;
    }

    private void updateExchangeColors() {
        // These checks compare the exact text set elsewhere, so this must be called after both
        // previews have been written.
        if ("0锤子".equals(hammerExchangeView.getText().toString())) {
            hammerExchangeView.setTextColor(getResources().getColor(R.color.text_color_secondary));
        } else {
            hammerExchangeView.setTextColor(getResources().getColor(R.color.text_color_primary));
        }
        if ("0金币".equals(goldExchangeView.getText().toString())) {
            goldExchangeView.setTextColor(getResources().getColor(R.color.text_color_secondary));
        } else {
            goldExchangeView.setTextColor(getResources().getColor(R.color.text_color_primary));
        }
    }

    public void onExchangeSuccess(WalletInfo walletInfo) {
        getDialogManager().dismissDialog();
        toast("兑换成功");
        // Clearing the field fires the watcher, which resets both previews and disables the button
        // before the new balance is shown.
        exchangeNumberInput.setText("");

        if (walletInfo != null) {
            this.walletInfo = walletInfo;
            showWalletInfo(walletInfo);
        }
    }

    public void onExchangeFailed(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    public void exchangeGold2(long diamondNum, int hammerCount, String payPwd) {
        getDialogManager().showProgressDialog(ExchangeGoldActivity.this, "请稍后...");
        // diamondNum is narrowed to int, and the password goes through DESAndBase64 before it is
        // sent; both observer callbacks dismiss the progress dialog shown above.
        PayModel.get().exchangeGold((int)diamondNum, hammerCount, DESAndBase64(payPwd))
                .subscribe(new BeanObserver<WalletInfo>() {
                    @Override
                    public void onSuccess(WalletInfo data) {
                        onExchangeSuccess(data);
                    }

                    @Override
                    public void onErrorMsg(String errorMsg) {
                        onExchangeFailed(errorMsg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

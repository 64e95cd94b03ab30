/*
 * Charge screen: shows the user's avatar, name and wallet balances, a three-column grid of charge
 * options and a choice between WeChat and Alipay. onCreate finds the views, wires the listeners,
 * then loads user info, wallet and the charge list in that order, so the views exist before any
 * data arrives. The selected option and payment method together start PaymentActivity, whose
 * result comes back through onActivityResult; exchanging gold or diamonds first sends the user
 * through phone binding and payment-password setup as needed. Wallet changes posted on EventBus
 * refresh the balance while the activity lives.
 */
package com.dratavan.erban.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.activities.ChargeBillsActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.setting.ModifyPwdActivity;
import com.dratavan.erban.ui.wallet.ExchangeGoldActivity;
import com.dratavan.erban.ui.widget.DialogButton;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.PaymentActivity;
import com.dratavan.xchat_android_core.pay.bean.ChargeBean;
import com.dratavan.xchat_android_core.pay.bean.PaymentResult;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值界面
 */
public class ChargeActivity extends BaseActivity {

    /**
     * Every charge option and its isSelected flag live in this adapter's data; the item click
     * handler and showChargeList keep the flags in step with selectedCharge.
     */
    private ChargeAdapter chargeAdapter;

    private ImageView headView;
    private TextView nameView;
    private TextView goldView;

    private LinearLayout wechatLayout;
    private ImageView wechatCheck;
    private LinearLayout alipayLayout;
    private ImageView alipayCheck;

    private TextView exchangeView;
    private TextView chargeView;
    private View cdKeyLayout;

    private RecyclerView recyclerView;

    /**
     * 选择的充值按钮
     */
    private ChargeBean selectedCharge;

    /**
     * 被选中的支付方式
     */
    private String paymentMethod = "wx";
    /**
     * 绑定手机号码 request code
     */
    private final int bindPhoneRequestCode = 200;
    /**
     * 绑定手机号码 是否已经绑定成功 ，以决定后续交互逻辑
     */
    private boolean bindPhoneDone;
    private TextView nobleGoldView;

    public static void start(Context context) {
        if (context != null) {
            Intent starter = new Intent(context, ChargeActivity.class);
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        //设置Toobar标题。
        initTitleBar(getString(R.string.charge));
        findViews();
        bindClickListeners();
        initRecyclerView();
        // Registered here and unregistered in onDestroy, so wallet events reach only a live
        // activity.
        EventBus.getDefault().register(this);
    }


    /**
     * bind the click listener to view
     */
    private void bindClickListeners() {
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod = "wx";
                wechatCheck.setImageResource(R.mipmap.common_ic_checked);
                alipayCheck.setImageResource(R.mipmap.common_ic_unchecked);
            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod = "alipay";
                wechatCheck.setImageResource(R.mipmap.common_ic_unchecked);
                alipayCheck.setImageResource(R.mipmap.common_ic_checked);
            }
        });

        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both phone and payment password bound leads straight to the exchange; otherwise
                // phone binding comes first, then ModifyPwdActivity with mode 3.
                if (UserModel.get().getCacheLoginUserInfo().isBindPhone() && UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
                    startActivity(new Intent(ChargeActivity.this, ExchangeGoldActivity.class));
                } else if (!UserModel.get().getCacheLoginUserInfo().isBindPhone() && !bindPhoneDone) {
                    // 绑定手机号码
                    startActivityForResult(new Intent(ChargeActivity.this, BinderPhoneActivity.class), bindPhoneRequestCode);
                } else {
                    ModifyPwdActivity.start(ChargeActivity.this, 3);
                }
            }
        });

        chargeView.setOnClickListener(v -> {
            if (selectedCharge != null) {
                PaymentActivity.start(ChargeActivity.this, paymentMethod, String.valueOf(selectedCharge.chargeProdId));
            }
        });

        cdKeyLayout.setOnClickListener( v ->{
            // Same routing as the exchange button, except that phone binding is started without a
            // result and bindPhoneDone is not consulted.
            DialogButton dialogButton1 = new DialogButton(getString(R.string.charge_diamond), () -> {

                if (UserModel.get().getCacheLoginUserInfo().isBindPhone() && UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
                    startActivity(new Intent(ChargeActivity.this, ExchangeGoldActivity.class));
                } else if (UserModel.get().getCacheLoginUserInfo().isBindPhone()) {
                    // 修改支付密码
                    ModifyPwdActivity.start(ChargeActivity.this, 3);
                } else {
                    // 绑定手机号码
                    startActivity(new Intent(ChargeActivity.this, BinderPhoneActivity.class));
                }
            });

            DialogButton dialogButton2 = new DialogButton(getString(R.string.charge_cd_code), () -> CDKEYChargeActivity.start(ChargeActivity.this));
            List<DialogButton> buttons = new ArrayList<>();
            buttons.add(dialogButton1);
            buttons.add(dialogButton2);
            getDialogManager().showCommonPopupDialog(buttons, getString(R.string.cancel), false);
        });
    }

    /**
     * find views by findViewById
     */
    private void findViews() {
        headView = (ImageView) findViewById(R.id.civ_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        goldView = (TextView) findViewById(R.id.tv_gold);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wx);
        wechatCheck = (ImageView) findViewById(R.id.iv_sel_wx);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_zfb);
        alipayCheck = (ImageView) findViewById(R.id.iv_sel_zfb);
        exchangeView = (TextView) findViewById(R.id.tv_exchange);
        chargeView = (TextView) findViewById(R.id.tv_charge);
        cdKeyLayout = findViewById(R.id.layout_cd_key_charge);
        nobleGoldView = (TextView) findViewById(R.id.tv_gold_noble_number);
    }

    @Override
    public void initTitleBar(String title) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            //关闭沉浸式标题栏。
            titleBar.setImmersive(false);
            //设置标题的字体颜色。
            titleBar.setTitleColor(getResources().getColor(R.color.black));
            //设置左方图标
            titleBar.setLeftImageResource(R.drawable.arrow_left);
            //设置左方图标点击事件
            titleBar.setLeftClickListener(v -> finish());
            //设置右方文字及点击事件
            TitleBar.TextAction textAction = new TitleBar.TextAction("充值记录") {
                @Override
                public void performAction(View view) {
                    startActivity(new Intent(ChargeActivity.this, ChargeBillsActivity.class));
                }
            };
            titleBar.addAction(textAction);
        }
    }

    /**
     * 初始化列表，适配器，设置列表点击事件
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        chargeAdapter = new ChargeAdapter();
        recyclerView.setAdapter(chargeAdapter);
        // Marks only the tapped position as selected; the whole list is redrawn because the
        // previously selected item's row must change too.
        chargeAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<ChargeBean> chargeBeanList = chargeAdapter.getData();
            if (!CollectionUtils.isEmpty(chargeBeanList)) {
                selectedCharge = chargeBeanList.get(position);
                int size = chargeBeanList.size();
                for (int i = 0; i < size; i++) {
                    chargeBeanList.get(i).isSelected = (position == i);
                }
                chargeAdapter.notifyDataSetChanged();
                // 30000及以上只能使用支付宝
                if (selectedCharge.getMoney() >= 30000) {
                    wechatLayout.setVisibility(View.GONE);
                    wechatCheck.setImageResource(R.mipmap.common_ic_unchecked);
                    alipayCheck.setImageResource(R.mipmap.common_ic_checked);
                    alipayLayout.performClick();
                } else {
                    wechatLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Called last because both methods write to views that findViews and this method have just
        // set up.
        refreshUserInfo();
        loadChargeList();
    }

    /**
     * 获取数据刷新用户信息。
     * 从缓存获取UserInfo，设置头像昵称信息，请求更新钱包信息。
     * 从PayModel获取钱包信息后调用updateWalletView函数更新金币信息
     */
    public void refreshUserInfo() {
        long uid = AuthModel.get().getCurrentUid();
        UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(uid);
        if (userInfo != null) {
            nameView.setText(getString(R.string.charge_user_name, userInfo.getNick()));
            ImageLoader.loadAvatar(this, userInfo.getAvatar(), headView, true);
        }
        //更新钱包信息， 金币数量
        PayModel.get().getWalletInfo(uid)
                .subscribe(info -> { }, throwable -> { });
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        updateWalletView(walletInfo);
    }

    /**
     * 异步请求充值列表
     */
    public void loadChargeList() {
        // Not bound to the lifecycle, so the callback can run after the activity is destroyed.
        PayModel.get().getChargeList(1).subscribe(new BeanObserver<List<ChargeBean>>() {
            @Override
            public void onSuccess(List<ChargeBean> chargeBeans) {
                onChargeListReceived(chargeBeans);
            }

            public void onChargeListReceived(List<ChargeBean> list) {
                showChargeList(list);
            }

            @Override
            public void onErrorMsg(String errorMsg) {
                showError(errorMsg);
            }
        });
    }

    /**
     * 设置RecyclerView的数据源。
     *
     * @param list 服务器返回的Charge列表
     */
    public void showChargeList(List<ChargeBean> list) {
        // A null or empty list leaves the adapter and selectedCharge unchanged.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ChargeBean chargeBean = list.get(i);
                // Preselects the option worth 48; if several are worth 48 all are flagged and the
                // last becomes selectedCharge, and if none is, nothing is preselected.
                chargeBean.isSelected = chargeBean.getMoney() == 48;
                if (48 == chargeBean.getMoney()) {
                    selectedCharge = chargeBean;
                }
            }
            chargeAdapter.setNewData(list);
        }
    }

    /**
     * 显示报错信息
     */
    public void showError(String errorMsg) {
        toast(errorMsg);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 with a "key_pay_result" extra is handled as a payment result; result
        // code "0" shows the success dialog, any other code toasts its message.
        if (requestCode == 1000 && data != null && data.getExtras() != null) {
            PaymentResult result = data.getParcelableExtra("key_pay_result");
            if ("0".equals(result.getCode())) {
                showPaySuccess();
            } else {
                toast(result.getMsg());
            }
        }
        // Only a successful bind continues to the password step; a cancelled bind leaves
        // bindPhoneDone false so the next exchange tap asks again.
        if (requestCode == bindPhoneRequestCode && resultCode == RESULT_OK) {
            //绑定手机号码成功，继续步骤，修改支付密码
            bindPhoneDone = true;
            ModifyPwdActivity.start(this, 3);
        }
    }

    private void showPaySuccess() {
        ChargeSuccessDialog successDialog = new ChargeSuccessDialog(this);
        successDialog.show();
    }

    /**
     * 监听更新钱包信息事件，获取PayModel的钱包信息对象，然后更新显示的钱包信息。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletInfoUpdate(UpdateWalletInfoEvent event) {
        // The event carries no data; the current wallet is read from PayModel, and a null wallet
        // leaves the display as it is.
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            updateWalletView(walletInfo);
        }
    }

    /**
     * 更新显示的钱包信息
     */
    private void updateWalletView(WalletInfo walletInfo) {
        // A null wallet shows 0.0 in both texts, which happens when refreshUserInfo runs before
        // any wallet has been loaded.
        goldView.setText(getString(R.string.charge_gold, walletInfo != null ? walletInfo.getGoldNum() : 0.0));
        nobleGoldView.setText(getString(R.string.change_gold_noble_notice,
                walletInfo != null ? walletInfo.nobleGoldNum : 0.0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Charge screen that shows the user's name, avatar and balances, lists charge products from the
 * pay core, and starts a payment for the chosen one. onCreate finds the views, wires the click
 * listeners and builds the list; building the list also triggers the profile, wallet and product
 * requests. Replies arrive as IPayCoreClient events: onGetChargeList fills the adapter and
 * preselects a product, and onWalletInfoUpdate redraws the balances. Pressing the charge button
 * leads to requestCharge, and the order JSON it returns is handed to Pingpp.createPayment.
 * selectedCharge is shared by the list click, the list load and the charge button.
 */
package com.pelridor.erban.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseActivity;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.erban.libcommon.widget.ActionItem;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.erban.ui.login.BinderPhoneActivity;
import com.pelridor.erban.ui.setting.ModifyPwdActivity;
import com.pelridor.erban.ui.wallet.ExchangeGoldActivity;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.pay.IPayCore;
import com.pelridor.xchat_core.pay.IPayCoreClient;
import com.pelridor.xchat_core.pay.bean.ChargeBean;
import com.pelridor.xchat_core.pay.bean.WalletInfo;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值界面
 */
public class ChargeActivity extends BaseActivity {
    private TextView goldView;
    private TextView nobleGoldView;
    private Button chargeButton;
    private View cdKeyLayout;
    private RecyclerView recyclerView;
    private ChargeAdapter adapter;
    /**
     * Stays null until a loaded list contains an item whose money is 48 or the user taps a row.
     * While it is null the charge button does nothing.
     */
    private ChargeBean selectedCharge;
    private ImageView avatarView;
    private TextView nameView;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ChargeActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        initTitleBar(getString(R.string.charge));
        // Must run before the listeners and the recycler setup, which dereference these fields.
        findViews();
        setChargeClickListeners();
        initRecycler();
    }

    private void setChargeClickListeners() {
        // A tap with no product selected is ignored without feedback.
        chargeButton.setOnClickListener(v -> {//立即充值
            if (selectedCharge != null) {
                selectedCharge.getMoney();
                List<ActionItem> items = new ArrayList<>();
                items.add(new ActionItem(getString(R.string.charge_alipay),
                        () -> CoreManager.getCore(IPayCore.class).requestCharge(selectedCharge.chargeProdId, "alipay")));
                getDialogManager().showCommonPopupDialog(items, getString(R.string.cancel), false);
            }
        });

        // Opens a popup with two choices: exchange to diamonds or charge with a redemption code.
        cdKeyLayout.setOnClickListener(v -> {//兑换码充值
            ActionItem chargeDiamond = new ActionItem(getString(R.string.charge_diamond), () -> {
                // With both phone and payment password bound, it goes to ExchangeGoldActivity.
                // With only the phone bound, it opens ModifyPwdActivity with 3. With no phone
                // bound, it opens the bind-phone screen.
                if (CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPhone()
                        && CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPaymentPwd()) {
                    startActivity(new Intent(this, ExchangeGoldActivity.class));
                } else {
                    if (CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPhone()) {
                        //设置支付密码
                        ModifyPwdActivity.start(this, 3);
                    } else {
                        startActivity(new Intent(this, BinderPhoneActivity.class));
                    }
                }
            });
            ActionItem cdKeyItem = new ActionItem(getString(R.string.charge_cd_code), () -> CDKEYChargeActivity.start(this));
            List<ActionItem> items = new ArrayList<>();
            items.add(chargeDiamond);
            items.add(cdKeyItem);
            getDialogManager().showCommonPopupDialog(items, getString(R.string.cancel), false);
        });
    }

    /**
     * Looks up every view except the RecyclerView, which initRecycler finds.
     */
    private void findViews() {
        avatarView = (ImageView) findViewById(R.id.civ_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        goldView = (TextView) findViewById(R.id.tv_gold);
        chargeButton = (Button) findViewById(R.id.btn_charge);
        cdKeyLayout = findViewById(R.id.layout_cd_key_charge);
        nobleGoldView = (TextView) findViewById(R.id.tv_gold_noble_number);
    }

    /**
     * Uses this layout's title_bar with a black title and a back arrow that finishes the screen.
     * If the layout has no title_bar, the title is not set at all.
     */
    @Override
    public void initTitleBar(String title) {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(false);
            mTitleBar.setTitleColor(getResources().getColor(R.color.black));
            mTitleBar.setLeftImageResource(R.drawable.arrow_left);
            mTitleBar.setLeftClickListener(v -> finish());
        }
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ChargeAdapter();
        recyclerView.setAdapter(adapter);
        // Only the tapped row ends up selected. For example, tapping position 2 of 5 sets
        // isSelected true for index 2 and false for 0, 1, 3 and 4, then redraws every row. An
        // empty list leaves the selection unchanged.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            List<ChargeBean> list = adapter.getData();
            if (!CollectionUtils.isEmpty(list)) {
                selectedCharge = list.get(position);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    list.get(i).isSelected = position == i;
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Runs after the adapter is attached, so list and wallet callbacks always find a non-null
        // adapter.
        refreshUserAndWallet();
        loadChargeList();
    }

    /**
     * Fills the name and avatar from the cached profile, if one exists. It then requests the
     * wallet and at once shows the wallet currently cached, which may be null and then shows
     * zeros; an onWalletInfoUpdate event redraws the balances later.
     */
    public void refreshUserAndWallet() {
        //更新个人资料金额
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        UserInfo cacheLoginUserInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(uid);
        if (null != cacheLoginUserInfo) {
            nameView.setText(getString(R.string.charge_user_name, cacheLoginUserInfo.getNick()));
            ImageLoader.loadImage(this, cacheLoginUserInfo.getAvatar(), avatarView, true);
        }
        CoreManager.getCore(IPayCore.class).getWalletInfo(uid);
        WalletInfo currentWalletInfo = CoreManager.getCore(IPayCore.class).getCurrentWalletInfo();
        showWallet(currentWalletInfo);
    }

    public void loadChargeList() {
        CoreManager.getCore(IPayCore.class).getChargeList(1);
    }

    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onGetChargeList(List<ChargeBean> chargeBeans) {
        // A null or empty reply is ignored, leaving the rows already shown.
        if (chargeBeans != null && chargeBeans.size() > 0) {
            int i = 0;
            for (; i < chargeBeans.size(); i++) {
                ChargeBean recharge = chargeBeans.get(i);
                // Preselects the item whose money equals 48. For money values 6, 48 and 98, only
                // index 1 is marked and becomes selectedCharge. If several items equal 48, all are
                // marked but the last one is kept. If none matches, selectedCharge keeps its
                // earlier value.
                recharge.isSelected = (recharge.getMoney() == 48);
                if (48 == recharge.getMoney()) {
                    selectedCharge = recharge;
                }
            }
            adapter.setNewData(chargeBeans);
        }
    }

    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onGetChargeListFail(String error) {
        toast(error);
    }

    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onGetChargeOrOrderInfo(String jsonOrder) {
        // A null order is ignored, so no payment screen opens.
        if (jsonOrder != null) {
            Pingpp.createPayment(this, jsonOrder);
        }
    }

    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onGetChargeOrOrderInfoFail(String errorMsg) {
        toast("发起充值失败" + errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The payment result is only logged when pay_result is present; the balance is not
        // refreshed here.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().getString("pay_result") != null) {
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                    LogHelper.i("ChargeActivity", "errorMsg:" + errorMsg + "extraMsg:" + extraMsg);
                }

            }
        }
    }

    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        showWallet(walletInfo);
    }

    private void showWallet(WalletInfo walletInfo) {
        // A null wallet shows 0 for both the gold and the noble gold counts.
        double goldNum = walletInfo != null ? walletInfo.getGoldNum() : 0;
        goldView.setText(getString(R.string.charge_gold, goldNum));
        nobleGoldView.setText(getString(R.string.change_gold_noble_notice, walletInfo != null ? walletInfo.nobleGoldNum : 0.0));
    }
}

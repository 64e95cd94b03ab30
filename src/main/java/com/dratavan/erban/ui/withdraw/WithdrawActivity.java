/*
 * Drives the withdrawal screen: it shows the diamond balance and the bound payout account, lists
 * cash products in a three-column grid and lets the user exchange diamonds for one. onCreate
 * registers with EventBus and sets up the title bar, views and click listeners. initRecyclerView
 * then starts loading the user's withdraw info and the product list. Picking an item stores it in
 * selectedItem and, through canWithdraw, installs the withdraw button's handler, which confirms
 * and opens PasswordFragment; requestExchange2 sends the exchange and updates the balance. A
 * RefreshInfo event reloads the user's info.
 */
package com.dratavan.erban.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.activities.WithdrawBillsActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.ui.setting.ModifyPwdActivity;
import com.dratavan.erban.ui.wallet.adapter.WithdrawJewelAdapter;
import com.dratavan.erban.ui.widget.password.PasswordFragment;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.initial.bean.TaxInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.withdraw.WithdrawModel;
import com.dratavan.xchat_android_core.withdraw.bean.ExchangerInfo;
import com.dratavan.xchat_android_core.withdraw.bean.RefreshInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrwaListInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity {

    private TextView diamondNumText;
    private FrameLayout bindLayout;
    private RelativeLayout bindSucceedLayout;
    private TextView alipayAccountText;
    private TextView alipayNameText;
    private RecyclerView recyclerView;
    private WithdrawJewelAdapter jewelAdapter;
    private Button withdrawButton;
    private Button withdrawUnButton;
    private TextView tipText;
    private TitleBar titleBar;
    private TextView withdrawRuleText;

    /**
     * Starts as a fresh WithdrawInfo so canWithdraw and the bind-screen clicks have an object
     * before loadUserWithdrawInfo replaces it; showExchangeResult updates its diamondNum in place.
     */
    private WithdrawInfo withdrawInfo = new WithdrawInfo();

    /**
     * Set only by grid clicks; requestExchange2 reads its cashProdId, so it must be non-null
     * before an exchange is sent.
     */
    public WithdrwaListInfo selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initTitleBar(getString(R.string.withdraw));
        // findViews must run before bindClickListeners and initRecyclerView, which use the found
        // views.
        findViews();
        bindClickListeners();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        jewelAdapter = new WithdrawJewelAdapter();
        jewelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                List<WithdrwaListInfo> datas = jewelAdapter.getData();
                if (CollectionUtils.isEmpty(datas)) {
                    return;
                }
                int size = datas.size();
                // Single selection: only the clicked index gets isSelected true, so clicking
                // position 1 of three items leaves false, true, false.
                for (int i = 0; i < size; i++) {
                    datas.get(i).isSelected = (position == i);
                }
                // Redraws every item because two items can change at once, the old selection and
                // the new one.
                jewelAdapter.notifyDataSetChanged();

                selectedItem = datas.get(position);
                // canWithdraw also toggles withdrawButton and withdrawUnButton; when it returns
                // false, a listener set by an earlier click, if any, stays on the button.
                if (canWithdraw()) {
                    // A new listener replaces the old one on each qualifying click; it reads the
                    // selectedItem field when pressed, so it uses the latest selection.
                    withdrawButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Users without a payment password are sent to ModifyPwdActivity with
                            // argument 3 instead of seeing the confirmation dialog.
                            if (UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
                                getDialogManager().showOkCancelDialog(
                                        "您将要兑换" + selectedItem.getCashProdName()
                                        , true
                                        , new DialogManager.DialogActionListener() {
                                            @Override
                                            public void onCancel() {
                                                getDialogManager().dismissDialog();
                                            }

                                            @Override
                                            public void onOk() {
                                                getDialogManager().dismissDialog();
                                                if (selectedItem != null) {
                                                    // Shows PasswordFragment with 0L; the exchange
                                                    // itself is sent by requestExchange2, which takes
                                                    // the entered password.
                                                    PasswordFragment.newInstance(0L).show(getSupportFragmentManager(), "PassWordFragment");
                                                } else {
                                                    toast("兑换失败");
                                                }

                                            }

                                        });

                            } else {
                                ModifyPwdActivity.start(WithdrawActivity.this, 3);
                            }
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(jewelAdapter);

        // Both loads start only after the adapter is attached, so showWithdrawList always has an
        // adapter to fill.
        loadUserWithdrawInfo();
        loadWithdrawList();
        // The tip text comes from the TaxInfo held by WithdrawModel; when there is none the tip
        // view is hidden.
        TaxInfo taxInfo = WithdrawModel.get().getTaxInfo();
        if (taxInfo != null) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(taxInfo.getTips());
        } else {
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * Needs selectedItem to be set; the password goes through DESAndBase64 before sending, a
     * success replaces the shown balance via showExchangeResult, and an error only toasts its
     * message.
     */
    public void requestExchange2(String pwd) {
        WithdrawModel.get()
                .requestExchange(AuthModel.get().getCurrentUid(), selectedItem.cashProdId, DESAndBase64(pwd))
                .subscribe(new BeanObserver<ExchangerInfo>() {
                    @Override
                    public void onSuccess(ExchangerInfo exchangerInfo) {
                        onExchangeLoaded(exchangerInfo);
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        toast(msg);
                    }

                    public void onExchangeLoaded(ExchangerInfo exchangerInfo) {
                        showExchangeResult(exchangerInfo);
                    }
                });
    }

    /**
     * 加载用户提现信息
     */
    private void loadUserWithdrawInfo() {
        WithdrawModel.get()
                .getWithdrawUserInfo(AuthModel.get().getCurrentUid())
                .subscribe(new SingleObserver<WithdrawInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(WithdrawInfo withdrawInfo) {
                        onWithdrawInfoLoaded(withdrawInfo);
                    }

                    public void onWithdrawInfoLoaded(WithdrawInfo withdrawInfo) {
                        updateWithdrawInfo(withdrawInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast("获取提现信息失败");
                    }
                });
    }

    public void updateWithdrawInfo(WithdrawInfo withdrawInfo) {
        // A null result is ignored, keeping the earlier withdrawInfo.
        if (null == withdrawInfo) {
            return;
        }

        // Stored so that canWithdraw and the bind-screen clicks see the loaded values.
        this.withdrawInfo = withdrawInfo;

        //未绑定支付宝情况
        if (TextUtils.isEmpty(withdrawInfo.alipayAccount) || withdrawInfo.alipayAccount.equals("null")) {
            bindLayout.setVisibility(View.VISIBLE);
            bindSucceedLayout.setVisibility(View.GONE);
        } else {
            //绑定后的情况
            bindLayout.setVisibility(View.GONE);
            bindSucceedLayout.setVisibility(View.VISIBLE);
            alipayAccountText.setText(withdrawInfo.alipayAccount);
            alipayNameText.setText(withdrawInfo.alipayAccountName);
        }
        // The balance is shown formatted in both cases.
        diamondNumText.setText(NumberFormatUtils.format(withdrawInfo.diamondNum));
    }

    private void loadWithdrawList() {
        WithdrawModel.get().getWithdrawList()
                .subscribe(new BeanObserver<List<WithdrwaListInfo>>() {
                    @Override
                    public void onSuccess(List<WithdrwaListInfo> list) {
                        handleWithdrawList(list);
                    }

                    public void handleWithdrawList(List<WithdrwaListInfo> list) {
                        showWithdrawList(list);
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        showLoadListError(msg);
                    }
                });
    }

    public void showWithdrawList(List<WithdrwaListInfo> result) {
        // A null or empty list leaves the current adapter data as it is.
        if (result != null && result.size() > 0) {
            jewelAdapter.setNewData(result);
        }
    }

    public void showLoadListError(String error) {
        // The error text from the request is not shown; the toast text is fixed.
        toast("获取提现列表失败");
    }

    private void bindClickListeners() {
        //点击绑定账号
        bindLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转到绑定页面
                        Intent intent = new Intent(getApplicationContext(), BinderAlipayActivity.class);
                        Bundle bundle = new Bundle();
                        // BinderAlipayActivity reads this key in loadBindInfo to prefill its
                        // fields; it receives the current withdrawInfo, which may still be the
                        // initial empty one.
                        bundle.putSerializable("withdrawInfo", withdrawInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

        //点击绑定后支付宝信息区域,跳转到绑定界面修改提现帐号
        bindSucceedLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the same screen with the same extra as the bind prompt, so an
                        // already bound account can be changed.
                        Intent intent = new Intent(getApplicationContext(), BinderAlipayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("withdrawInfo", withdrawInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });


        withdrawRuleText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getApplicationContext(), WithdrawRuleActivity.class));
                    }
                });
    }

    /**
     * 是否能提现
     */
    private boolean canWithdraw() {
        boolean canWithdraw = true;
        //未绑定支付宝情况
        if (withdrawInfo.isNotBoundPhone == null || withdrawInfo.isNotBoundPhone) {
            canWithdraw = false;
        } else {
            if (selectedItem != null) {
                // The method returns true whenever the account is bound and an item is selected;
                // the balance only picks the visible button, e.g. 500 diamonds against an item
                // needing 300 shows withdrawButton, and against 800 shows withdrawUnButton.
                if (withdrawInfo.diamondNum >= selectedItem.diamondNum) {
                    withdrawUnButton.setVisibility(View.GONE);
                    withdrawButton.setVisibility(View.VISIBLE);
                } else {
                    withdrawUnButton.setVisibility(View.VISIBLE);
                    withdrawButton.setVisibility(View.GONE);
                }
            } else {
                canWithdraw = false;
            }
        }

        return canWithdraw;
    }

    private void showExchangeResult(ExchangerInfo exchangerInfo) {
        // A null result leaves the balance unchanged and shows no success toast.
        if (null == exchangerInfo) {
            return;
        }
        // Keeps the stored balance in step with the display, so the next canWithdraw comparison
        // uses the new value.
        withdrawInfo.diamondNum = exchangerInfo.diamondNum;
        diamondNumText.setText(NumberFormatUtils.format(exchangerInfo.diamondNum));
        toast("提现成功");
    }

    private void findViews() {
        diamondNumText = (TextView) findViewById(R.id.tv_diamondNums);
        bindLayout = (FrameLayout) findViewById(R.id.rly_binder);
        bindSucceedLayout = (RelativeLayout) findViewById(R.id.rly_binder_succeed);
        alipayAccountText = (TextView) findViewById(R.id.tv_user_zhifubao);
        alipayNameText = (TextView) findViewById(R.id.tv_user_zhifubao_name);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        withdrawButton = (Button) findViewById(R.id.btn_withdraw);
        withdrawUnButton = (Button) findViewById(R.id.btn_withdraw_un);
        tipText = (TextView) findViewById(R.id.tv_tip);
        withdrawRuleText = (TextView) findViewById(R.id.tv_withdraw_rule);
    }

    @Override
    public void initTitleBar(String title) {
        // Replaces the base title bar setup with a back arrow that finishes this screen and a text
        // action for the withdrawal records.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setImmersive(false);
            titleBar.setTitleColor(getResources().getColor(R.color.black));
            titleBar.setLeftImageResource(R.drawable.arrow_left);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        titleBar.setActionTextColor(getResources().getColor(R.color.text_tertiary));
        // The action text means withdrawal records; tapping it opens WithdrawBillsActivity.
        titleBar.addAction(new TitleBar.TextAction("提现记录") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(WithdrawActivity.this.getApplicationContext(), WithdrawBillsActivity.class));
            }
        });
    }

    /**
     * Delivered on the main thread; only the user's withdraw info is reloaded, not the product
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshInfo refreshInfo) {
        loadUserWithdrawInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}

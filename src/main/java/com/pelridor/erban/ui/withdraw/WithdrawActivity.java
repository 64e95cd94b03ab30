/*
 * Drives the diamond withdrawal screen: onCreate builds the views, then setupViews asks
 * IWithdrawCore for the user's withdraw info and for the list of exchange options, and both
 * results come back through the @CoreEvent callbacks below. The user info callback fills
 * withdrawInfo and chooses which Alipay layout is visible, while the list callback fills the
 * adapter. Tapping an option records selectedExchanger and, through canWithdraw, swaps the two
 * withdraw buttons and may attach the click path that checks for a payment password, asks for
 * confirmation and opens PasswordDialog. A successful exchange reloads the user info, and so does
 * an EventBus RefreshInfo.
 */
package com.pelridor.erban.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseActivity;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.libcommon.util.AmountFormatter;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.erban.ui.setting.ModifyPwdActivity;
import com.pelridor.erban.ui.wallet.adapter.WithdrawJewelAdapter;
import com.pelridor.erban.ui.widget.password.PasswordDialog;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.initial.bean.TaxInfo;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.withdraw.IWithdrawCore;
import com.pelridor.xchat_core.withdraw.IWithdrawCoreClient;
import com.pelridor.xchat_core.withdraw.bean.ExchangerInfo;
import com.pelridor.xchat_core.withdraw.bean.RefreshInfo;
import com.pelridor.xchat_core.withdraw.bean.WithdrawInfo;
import com.pelridor.xchat_core.withdraw.bean.WithdrwaListInfo;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawActivity extends BaseActivity {
    private TextView diamondNumView;
    private android.widget.TextView tipView;
    private FrameLayout bindAlipayLayout;//未绑定支付宝
    private RelativeLayout alipayBoundLayout;//绑定支付宝
    private TextView alipayAccountView;//支付宝账号
    private TextView alipayNameView;//姓名
    private RecyclerView recyclerView;
    private Button withdrawButton;//提现
    private Button withdrawUnButton;//提现不可点击
    private TitleBar titleBar;
    /**
     * Option picked in the list; it stays null until the first item tap and is read by
     * canWithdraw, the confirmation dialog and requestWithdraw.
     */
    public WithdrwaListInfo selectedExchanger;

    private WithdrawJewelAdapter jewelAdapter;
    /**
     * Starts as an empty instance so canWithdraw and the Alipay click handlers have an object to
     * read before onGetWithdrawUserInfo replaces it with server data.
     */
    private WithdrawInfo withdrawInfo = new WithdrawInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Registered here and unregistered in onDestroy, so refreshEvent receives RefreshInfo
        // posts only while this screen exists.
        EventBus.getDefault().register(this);
        initTitleBar(getString(R.string.withdraw));
        // findViews must run before bindClickListeners and setupViews, because both dereference
        // the view fields it assigns.
        findViews();
        bindClickListeners();
        setupViews();
    }

    private void setupViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        jewelAdapter = new WithdrawJewelAdapter();
        jewelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every item's isSelected is rewritten, so tapping position 2 of
                // 4 items leaves only item 2 true before the whole list is redrawn.
                List<WithdrwaListInfo> withdrwaListInfos = jewelAdapter.getData();
                if (CollectionUtils.isEmpty(withdrwaListInfos)) {
                    return;
                }

                int size = withdrwaListInfos.size();
                for (int i = 0; i < size; i++) {
                    withdrwaListInfos.get(i).isSelected = (position == i);
                }
                jewelAdapter.notifyDataSetChanged();
                selectedExchanger = withdrwaListInfos.get(position);
                // The withdraw listener is attached again on each tap, but only when canWithdraw
                // returns true, meaning a selection exists and the phone is bound; the handler
                // reads selectedExchanger at click time, so it follows later taps.
                if (canWithdraw()) {
                    withdrawButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A bound payment password leads to a confirmation naming the chosen
                            // product; without one, the user is sent to ModifyPwdActivity with
                            // argument 3 instead.
                            if(CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPaymentPwd()) {
                                getDialogManager().showOkCancelDialog("您将要兑换" + selectedExchanger.getCashProdName(), true, new DialogManager.ConfirmCallback() {
                                    @Override
                                    public void onCancel() {
                                        getDialogManager().dismissDialog();
                                    }

                                    @Override
                                    public void onOk() {
                                        getDialogManager().dismissDialog();
                                        if (selectedExchanger != null) {
                                            PasswordDialog.newInstance(0L).show(getSupportFragmentManager(), "PassWordFragment");
                                        } else {
                                            toast("兑换失败");
                                        }
                                    }
                                });
                            } else {
                                ModifyPwdActivity.launch(WithdrawActivity.this, 3);
                            }
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(jewelAdapter);
        // Both loads are asynchronous and their results arrive in onGetWithdrawUserInfo and
        // onGetWithdrawList, so the layouts and list keep their initial state until then.
        loadWithdrawUserInfo();
        loadWithdrawList();
        // 是否有税收
        TaxInfo taxInfo = CoreManager.getCore(IWithdrawCore.class).getTaxInfo();
        // The tip line is shown only when the core returns tax info; a null result hides it.
        if (taxInfo != null) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(taxInfo.getTips());
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the exchange for the current user and the selected option's cashProdId, with the
     * password passed through DESAndBase64 first; it reads selectedExchanger directly, so a
     * selection must already exist.
     */
    public void requestWithdraw(String password) {
        CoreManager.getCore(IWithdrawCore.class).requestExchange(CoreManager.getCore(IAuthCore.class).getCurrentUid(), selectedExchanger.cashProdId, DESAndBase64(password));
    }

    /**
     * load 提现用户的信息
     */
    private void loadWithdrawUserInfo() {
        CoreManager.getCore(IWithdrawCore.class).getWithdrawUserInfo(CoreManager.getCore(IAuthCore.class).getCurrentUid());
    }

    /**
     * Called with the server's withdraw info; a null argument leaves the current withdrawInfo and
     * all views unchanged.
     */
    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawUserInfo(WithdrawInfo withdrawInfo) {
        if (withdrawInfo != null) {
            this.withdrawInfo = withdrawInfo;
            // An empty account and the literal text "null" both count as unbound and show the bind
            // layout; any other value shows the bound layout with account and name.
            if (TextUtils.isEmpty(withdrawInfo.alipayAccount) || withdrawInfo.alipayAccount.equals("null")) {
                //说明没有绑定有支付宝
                bindAlipayLayout.setVisibility(View.VISIBLE);
                alipayBoundLayout.setVisibility(View.GONE);
            } else {
                bindAlipayLayout.setVisibility(View.GONE);
                alipayBoundLayout.setVisibility(View.VISIBLE);
                alipayAccountView.setText(withdrawInfo.alipayAccount);
                alipayNameView.setText(withdrawInfo.alipayAccountName);
            }
            // The balance is formatted through AmountFormatter whichever Alipay layout is showing.
            diamondNumView.setText(AmountFormatter.format(withdrawInfo.diamondNum));
        }
    }

    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawUserInfoFail(String error) {
        toast(error);
    }

    /**
     * load 提现的列表
     */
    private void loadWithdrawList() {
        CoreManager.getCore(IWithdrawCore.class).getWithdrawList();
    }

    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawList(List<WithdrwaListInfo> withdrwaListInfos) {
        // A null or empty list keeps whatever the adapter already shows rather than clearing it.
        if (withdrwaListInfos != null && withdrwaListInfos.size() > 0) {
            jewelAdapter.setNewData(withdrwaListInfos);
        }
    }

    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawListFail(String error) {
        toast("获取提现列表失败");
    }

    /**
     * Both Alipay layouts open BinderAlipayActivity with the current withdrawInfo as the
     * serializable "withdrawInfo" extra, so the bound and unbound states share one editing screen.
     */
    private void bindClickListeners() {
        bindAlipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BinderAlipayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("withdrawInfo", withdrawInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        alipayBoundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BinderAlipayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("withdrawInfo", withdrawInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Toggles the two withdraw buttons by comparing balances: a balance of 500 against an option
     * costing 300 shows withdrawButton, while against 600 it shows withdrawUnButton. The return
     * value only reports whether a selection exists and the phone is bound, not whether the
     * balance suffices.
     */
    private boolean canWithdraw() {
        if (!withdrawInfo.isNotBoundPhone && selectedExchanger != null) {
            if (withdrawInfo.diamondNum >= selectedExchanger.diamondNum) {
                withdrawUnButton.setVisibility(View.GONE);
                withdrawButton.setVisibility(View.VISIBLE);
            } else {
                withdrawUnButton.setVisibility(View.VISIBLE);
                withdrawButton.setVisibility(View.GONE);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * On success the balance from the response is shown at once, then the user info is reloaded so
     * the rest of the screen catches up.
     */
    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onRequestExchange(ExchangerInfo exchangerInfo) {
        if (exchangerInfo != null) {
            diamondNumView.setText(AmountFormatter.format(exchangerInfo.diamondNum));
            loadWithdrawUserInfo();
            toast("提现成功");
        }
    }

    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onRequestExchangeFail(String error) {
        toast(error);
    }

    private void findViews() {
        diamondNumView = (TextView) findViewById(R.id.tv_diamondNums);
        bindAlipayLayout = (FrameLayout) findViewById(R.id.rly_binder);
        alipayBoundLayout = (RelativeLayout) findViewById(R.id.rly_binder_succeed);
        alipayAccountView = (TextView) findViewById(R.id.tv_user_zhifubao);
        alipayNameView = (TextView) findViewById(R.id.tv_user_zhifubao_name);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        withdrawButton = (Button) findViewById(R.id.btn_withdraw);
        withdrawUnButton = (Button) findViewById(R.id.btn_withdraw_un);
        tipView = (android.widget.TextView) findViewById(R.id.tv_tip);
    }

    @Override
    public void initTitleBar(String s) {
        // Replaces the base title bar setup with black title text, a back arrow that finishes the
        // activity, and a right-side text action that opens WithdrawRuleActivity.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(s);
            titleBar.setImmersive(false);
            titleBar.setTitleColor(getResources().getColor(R.color.black));
            titleBar.setLeftImageResource(R.drawable.arrow_left);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        titleBar.setActionTextColor(getResources().getColor(R.color.text_tertiary));
        titleBar.addAction(new TitleBar.TextAction("提现规则") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(getApplicationContext(), WithdrawRuleActivity.class));
            }
        });
    }

    /**
     * RefreshInfo posts are delivered on the main thread, so the reload and the later view updates
     * stay on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshInfo refreshInfo) {
        loadWithdrawUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Lets the user turn red-packet balance into a withdrawal by showing the balance, the bound Alipay
 * account and a three-column grid of amounts to pick. initList starts three loads: user info into
 * withdrawInfo, the balance through a GetRedInfoEvent into redPacketInfo, and the amount list into
 * the adapter. Picking an amount sets selectedRedList and calls setupWithdrawButton, which needs
 * all three states. The withdraw button then confirms with a dialog and shows PasswordFragment,
 * and withdraw(passWord) sends the request with the encoded password. A RefreshInfo event reloads
 * the user info.
 */
package com.dratavan.erban.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.ui.wallet.adapter.WithdrawRedListAdapter;
import com.dratavan.erban.ui.widget.password.PasswordFragment;
import com.dratavan.erban.ui.withdraw.BinderAlipayActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.initial.bean.TaxInfo;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;
import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfo;
import com.dratavan.xchat_android_core.redPacket.bean.WithdrawRedListInfo;
import com.dratavan.xchat_android_core.redPacket.bean.WithdrawRedSucceedInfo;
import com.dratavan.xchat_android_core.redPacket.event.GetRedInfoEvent;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.withdraw.WithdrawModel;
import com.dratavan.xchat_android_core.withdraw.bean.RefreshInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketWithdrawActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView redNumText;
    private RelativeLayout bindLayout;
    private RelativeLayout bindSucceedLayout;
    private TextView alipayAccountText;
    private TextView alipayNameText;
    private RecyclerView recyclerView;
    private Button withdrawButton;
    private Button withdrawUnButton;
    /**
     * Null until getWithdrawUserInfo succeeds; canWithdraw, hasAlipayAccount and the bind screens
     * all read it.
     */
    private WithdrawInfo withdrawInfo;
    private WithdrawRedListAdapter listAdapter;
    /**
     * The amount tapped last; withdraw reads its packet id, so it must be set before withdraw
     * runs.
     */
    private WithdrawRedListInfo selectedRedList;
    private TextView tipText;
    /**
     * Balance from the latest GetRedInfoEvent with data; canWithdraw compares it with the
     * selection.
     */
    private RedPacketInfo redPacketInfo;
    /**
     * Reused for each bind-screen launch in onClick.
     */
    private Intent intent;
    private Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_withdraw);
        // Registered before initList starts the loads, so the balance event and RefreshInfo events
        // reach this activity.
        EventBus.getDefault().register(this);
        initTitleBar(getString(R.string.red_packet_withdraw));
        initViews();
        initList();
        bindClickListeners();
    }

    private void initViews() {
        redNumText = findViewById(R.id.tv_red_num);
        bindLayout = findViewById(R.id.rly_binder);
        bindSucceedLayout = findViewById(R.id.rly_binder_succeed);
        alipayAccountText = findViewById(R.id.tv_user_zhifubao);
        alipayNameText = findViewById(R.id.tv_user_zhifubao_name);
        recyclerView = findViewById(R.id.recyclerView);
        withdrawButton = findViewById(R.id.btn_withdraw);
        withdrawUnButton = findViewById(R.id.btn_withdraw_un);
        tipText = findViewById(R.id.tv_tip);
    }

    private void initList() {
        // Three amounts per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        listAdapter = new WithdrawRedListAdapter();
        recyclerView.setAdapter(listAdapter);
        listAdapter
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Single choice: only the tapped item keeps isSelected, and
                        // notifyDataSetChanged redraws the whole grid so the old highlight clears.
                        List<WithdrawRedListInfo> data = listAdapter.getData();
                        if (!CollectionUtils.isEmpty(data)) {
                            selectedRedList = data.get(position);
                            int size = data.size();
                            for (int i = 0; i < size; i++) {
                                data.get(i).isSelected = position == i;
                            }
                            listAdapter.notifyDataSetChanged();
                            // Runs again on every tap because the withdraw button state depends on
                            // which amount is chosen.
                            setupWithdrawButton();
                        }
                    }
                });
        loadWithdrawInfo();
        loadRedPacketInfo();
        loadRedList();

        // The tip line shows only when WithdrawModel holds tax info; otherwise it is hidden.
        TaxInfo taxInfo = WithdrawModel.get().getTaxInfo();
        if (taxInfo != null) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(taxInfo.getTips());
        }else {
            tipText.setVisibility(View.GONE);
        }
    }


    private void loadWithdrawInfo() {
        // Errors are only toasted, and withdrawInfo keeps its earlier value, or stays null on the
        // first load.
        WithdrawModel.get().getWithdrawUserInfo(AuthModel.get().getCurrentUid())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        showInfo((WithdrawInfo) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RedPacketWithdrawActivity.this.toast(e.getMessage());
                    }

                    private void showInfo(WithdrawInfo o) {
                        showWithdrawInfo(o);
                    }
                });
    }

    public void showWithdrawInfo(WithdrawInfo info) {
        // A null result leaves the panels and withdrawInfo as they were.
        if (info != null) {
            withdrawInfo = info;
            // An account that is empty or the literal text "null" counts as unbound and shows the
            // bind panel instead of the account details.
            if (!TextUtils.isEmpty(info.alipayAccount)
                    && !info.alipayAccount.equals("null")) {
                bindLayout.setVisibility(View.GONE);
                bindSucceedLayout.setVisibility(View.VISIBLE);
                alipayAccountText.setText(info.alipayAccount);
                alipayNameText.setText(info.alipayAccountName);
            } else {
                bindLayout.setVisibility(View.VISIBLE);
                bindSucceedLayout.setVisibility(View.GONE);
            }
        }
    }


    private void loadRedList() {
        RedPacketModel.get().getRedList()
                .subscribe(new BeanObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        showList((List<WithdrawRedListInfo>) o);
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        RedPacketWithdrawActivity.this.toast(error);
                    }

                    private void showList(List<WithdrawRedListInfo> list) {
                        RedPacketWithdrawActivity.this.showRedList(list);
                    }
                });
    }

    /**
     * An empty list keeps whatever the adapter already shows.
     */
    private void showRedList(List<WithdrawRedListInfo> list) {
        if (!list.isEmpty()) {
            listAdapter.setNewData(list);
        }
    }

    private void loadRedPacketInfo() {
        // The result arrives as a GetRedInfoEvent
        RedPacketModel.get().getRedPacketInfo().subscribe();
    }

    /**
     * Runs on the main thread. A failure is toasted, and null data keeps the previous balance text
     * and redPacketInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRedInfo(GetRedInfoEvent event) {
        if (event.isFailed()) {
            toast(event.getError());
        } else {
            RedPacketInfo data = event.getData();
            if (data != null) {
                redPacketInfo = data;
                redNumText.setText(String.valueOf(data.getPacketNum()));
            }
        }
    }

    private void bindClickListeners() {
        bindLayout.setOnClickListener(this);
        bindSucceedLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both panels open the Alipay bind screen with the current withdrawInfo under
            // "withdrawInfo"; that value is null if user info has not loaded yet.
            case R.id.rly_binder:
                intent = new Intent(getApplicationContext(),
                        BinderAlipayActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("withdrawInfo", withdrawInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.rly_binder_succeed:
                intent = new Intent(getApplicationContext(),
                        BinderAlipayActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("withdrawInfo", withdrawInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void setupWithdrawButton() {
        // A tap that leaves nothing selected only shows a failure toast.
        if (selectedRedList == null) {
            toast("兑换失败");
        } else if (canWithdraw()) {
            // Each call replaces the button's listener, so the dialog always uses the latest
            // selection. When canWithdraw returns false, the listener from an earlier call stays
            // in place.
            withdrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Alipay check runs at click time, so an account bound after choosing an
                    // amount counts once refreshEvent has reloaded withdrawInfo.
                    if (!hasAlipayAccount()) {
                        toast(R.string.bind_your_alipay);
                    } else {
                        getDialogManager()
                                .showOkCancelDialog(
                                        getString(R.string.withdraw_dialog_notice, selectedRedList.getPacketNum(),
                                                selectedRedList.getPacketNum())
                                        , true, new DialogManager.DialogActionListener() {
                                            @Override
                                            public void onCancel() {
                                                getDialogManager().dismissDialog();
                                            }

                                            @Override
                                            public void onOk() {
                                                // The dialog closes before the password prompt is
                                                // shown in its place.
                                                getDialogManager().dismissDialog();
                                                PasswordFragment.newInstance(0L).show(getSupportFragmentManager(), "PassWordFragment");
                                            }
                                        });
                    }
                }
            });
        }
    }

    /**
     * Sends the selected packet id together with the password passed through DESAndBase64. On
     * success the balance text is set from the response; errors are toasted.
     */
    public void withdraw(String passWord) {
        RedPacketModel.get()
                .getRedWithdraw(AuthModel.get().getCurrentUid(), selectedRedList.getPacketId(), DESAndBase64(passWord))
                .subscribe(new BeanObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        showSucceed((WithdrawRedSucceedInfo) o);
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        RedPacketWithdrawActivity.this.toast(error);
                    }

                    private void showSucceed(WithdrawRedSucceedInfo info) {
                        showWithdrawSucceed(info);
                    }
                });
    }


    /**
     * Switches between withdrawButton and withdrawUnButton. withdrawButton shows when the balance
     * covers the selection, e.g. a balance of 300 with 200 selected; otherwise withdrawUnButton
     * shows. Returns false when withdrawInfo marks the phone unbound, nothing is selected, or
     * redPacketInfo has not yet been set by onGetRedInfo.
     */
    public boolean canWithdraw() {
        boolean flag = false;
        // With the phone marked unbound this branch is empty, so flag stays false and neither
        // button's visibility changes.
        if (withdrawInfo != null && withdrawInfo.isNotBoundPhone) {
        } else {
            if (selectedRedList != null && redPacketInfo != null) {
                if (redPacketInfo.getPacketNum() >= selectedRedList.getPacketNum()) {
                    withdrawUnButton.setVisibility(View.GONE);
                    withdrawButton.setVisibility(View.VISIBLE);
                    flag = true;
                } else {
                    // For example, a balance of 100 with 200 selected lands here; flag is still
                    // set to true.
                    withdrawUnButton.setVisibility(View.VISIBLE);
                    withdrawButton.setVisibility(View.GONE);
                    flag = true;
                }
            }
        }

        return flag;
    }

    /**
     * True only when user info has loaded with an Alipay account that is neither empty nor "null".
     */
    private boolean hasAlipayAccount() {
        return (withdrawInfo != null)
                && !TextUtils.isEmpty(withdrawInfo.alipayAccount)
                && !withdrawInfo.alipayAccount.equals("null");
    }

    /**
     * A success with null info keeps the old balance text.
     */
    private void showWithdrawSucceed(WithdrawRedSucceedInfo info) {
        toast("兑换成功");
        if (info != null) {
            redNumText.setText(String.valueOf(info.getPacketNum()));
        }
    }

    /**
     * Any RefreshInfo on the bus reloads user info so the Alipay panels match the current account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshInfo info) {
        loadWithdrawInfo();
    }
}

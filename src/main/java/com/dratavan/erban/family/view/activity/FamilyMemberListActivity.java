/*
 * Lists the current family's members together with a member count. The first page is loaded on
 * resume while the list is empty, on pull-to-refresh, and from onReloadDate and refreshData; later
 * pages are appended on load-more. The presenter returns RxJava Singles that this activity
 * subscribes to directly, and their results feed one FamilyMemberListAdapter. Row actions open the
 * user profile, a currency transfer dialog or a remove dialog, and each confirm calls the
 * presenter. The search box opens FamilyMemberSearchActivity with the same memberType.
 */
package com.dratavan.erban.family.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.family.view.dialog.RemoveMemberDialog;
import com.dratavan.erban.family.view.dialog.TransferCurrencyDialog;
import com.dratavan.erban.family.view.adapter.FamilyMemberListAdapter;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;
import com.dratavan.xchat_android_core.family.bean.response.memberList.RespFamilymember;
import com.dratavan.erban.family.presenter.FamilyMemberListPresenter;
import com.dratavan.erban.family.contract.FamilyActionView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 家族成员列表界面
 */
@CreatePresenter(FamilyMemberListPresenter.class)
public class FamilyMemberListActivity extends BaseMvpActivity<FamilyActionView, FamilyMemberListPresenter> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, FamilyActionView {
    private TextView memberCountView;
    private LinearLayout searchLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FamilyMemberListAdapter memberAdapter;
    /**
     * Defaults to 1 and is overwritten in onCreate from the "KEY_EXTRA_1" extra, again with 1 as
     * the fallback. It is handed to the adapter and to the search screen.
     */
    private int memberType = 1;

    /**
     * Packs memberType into a Bundle under the same key that onCreate reads with getIntExtra.
     */
    public static void start(Activity context, int memberType) {
        Intent intent = new Intent(context, FamilyMemberListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_EXTRA_1", memberType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberType = getIntent().getIntExtra("KEY_EXTRA_1", 1);
        setContentView(R.layout.activity_family_list_member);
        initTitleBar(getString(R.string.family_member_list));
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        memberCountView = (TextView) findViewById(R.id.tv_member_count);
        recyclerView = (RecyclerView) findViewById(R.id.rv_member);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no data. The first page arrives through showGiftDialog once
        // onResume sees the empty list.
        memberAdapter = new FamilyMemberListAdapter(this, null, memberType);
        memberAdapter.setEnableLoadMore(true);
        memberAdapter.setOnLoadMoreListener(this, recyclerView);
        memberAdapter.setMemberActionListener(new FamilyMemberListAdapter.OnMemberActionListener() {
            @Override
            public void onRemoveClick(FamilyMemberInfo memberInfo) {
                showRemoveDialog(memberInfo);
            }

            @Override
            public void onDetailClick(FamilyMemberInfo memberInfo) {

            }

            @Override
            public void onAvatarClick(FamilyMemberInfo memberInfo) {
                UserInfoActivity.Launcher.start(FamilyMemberListActivity.this, memberInfo.getUid());
            }

            // Tapping the row itself, rather than one of its buttons, opens the transfer dialog
            // for that member.
            @Override
            public void onItemClick(FamilyMemberInfo memberInfo) {
                showTransferDialog(memberInfo);
            }
        });
        recyclerView.setAdapter(memberAdapter);
        searchLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only while the adapter has no rows. A first load that came back empty leaves the
        // adapter empty, so every later resume fetches again, while a filled list is kept as it
        // is.
        if (CollectionUtils.isEmpty(memberAdapter.getData())) {
            showGiftDialog();
        }
    }

    /**
     * Loads the first page. It runs from onResume, pull-to-refresh, onReloadDate and
     * refreshData. Success updates the count and replaces the list. Failure shows a toast,
     * stops the spinner and shows the network error view, whose retry comes back here.
     */
    private void showGiftDialog() {
        showLoading();
        refreshLayout.setRefreshing(true);
        getMvpPresenter().refreshMemberList().subscribe(new SingleObserver<RespFamilymember>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registers the subscription with the activity's CompositeDisposable so it can be
                // disposed together with the activity's other requests.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(RespFamilymember respFamilymember) {
                handleMembers(respFamilymember);
            }

            @Override
            public void onError(Throwable e) {
                toast(e.getMessage());
                refreshLayout.setRefreshing(false);
                showNetworkErr();
            }

            public void handleMembers(RespFamilymember respFamilymember) {
                refreshLayout.setRefreshing(false);
                // The total count from the response fills the family_member_label2 format as a
                // string; it is independent of how many members this page holds.
                memberCountView.setText(String.format(getString(R.string.family_member_label2), String.valueOf(respFamilymember.getCount())));
                onLoadData(respFamilymember.getMembers());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == searchLayout.getId()) {
            FamilyMemberSearchActivity.start(this, memberType);
        }
    }

    /**
     * A non-empty list replaces the adapter data and clears any status view. A null or empty list
     * only shows the no-data view. setNewData is not called in that case, so rows from an earlier
     * load stay in the adapter.
     */
    public void onLoadData(List<FamilyMemberInfo> familyMemberInfos) {
        if (!CollectionUtils.isEmpty(familyMemberInfos)) {
            hideStatus();
            memberAdapter.setNewData(familyMemberInfos);
            memberAdapter.notifyDataSetChanged();
        } else {
            showNoData();
        }
    }

    @Override
    public void onReloadDate() {
        showGiftDialog();
    }

    @Override
    public void refreshData() {
        showGiftDialog();
    }

    @Override
    public void onLoadMoreRequested() {
        // Fetches the next page. A non-empty result is appended and load-more is marked complete.
        // A null or empty result ends load-more with the footer hidden. An error shows a toast
        // and marks load-more as failed.
        getMvpPresenter().loadMoreMembers().subscribe(new SingleObserver<RespFamilymember>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(RespFamilymember respFamilymember) {
                addMembers(respFamilymember);
            }

            @Override
            public void onError(Throwable e) {
                toast(e.getMessage());
                memberAdapter.loadMoreFail();
            }

            public void addMembers(RespFamilymember respFamilymember) {
                List<FamilyMemberInfo> members = respFamilymember.getMembers();
                if (!CollectionUtils.isEmpty(members)) {
                    memberAdapter.addData(members);
                    memberAdapter.loadMoreComplete();
                } else {
                    memberAdapter.loadMoreEnd(true);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        showGiftDialog();
    }

    /**
     * The dialog receives the presenter's current family along with the member, and it reports the
     * chosen amount back on confirm.
     */
    private void showTransferDialog(final FamilyMemberInfo memberInfo) {
        TransferCurrencyDialog currencyDialog = new TransferCurrencyDialog(this, getMvpPresenter().getMyFamily(), memberInfo);
        currencyDialog.setOnTransferListener(new TransferCurrencyDialog.OnTransferListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialog, FamilyMemberInfo memberInfo, double amount) {
                // The dialog is dismissed before the request starts, so a failure shows only as a
                // toast and the user has to reopen the dialog to retry.
                dialog.dismiss();
                getMvpPresenter().transferCurrency(memberInfo, amount).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String respFamilymember) {
                        onTransferSuccess(respFamilymember);
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast(e.getMessage());
                    }

                    public void onTransferSuccess(String respFamilymember) {
                        // Success shows only a toast; the list and the count are left as they are.
                        toast(getResources().getString(R.string.family_transfer_currency_success));
                    }
                });
            }
        });
        currencyDialog.show();
    }

    private void showRemoveDialog(final FamilyMemberInfo memberInfo) {
        RemoveMemberDialog removeMemberDialog = new RemoveMemberDialog(this, memberInfo);
        removeMemberDialog.setOnRemoveListener(new RemoveMemberDialog.OnRemoveListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialog, FamilyMemberInfo memberInfo) {
                dialog.dismiss();
                getMvpPresenter().kickOutMember(memberInfo).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String respFamilymember) {
                        onRemoveSuccess(respFamilymember);
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast(e.getMessage());
                    }

                    public void onRemoveSuccess(String result) {
                        // Success shows only a toast. The adapter is not changed, so the removed
                        // member stays visible until the next first-page load.
                        toast("移除成功");
                    }
                });
            }
        });
        removeMemberDialog.show();
    }
}

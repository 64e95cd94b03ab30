/*
 * Lists head wear in a single-column list with pull to refresh, and lets each row be switched into
 * or out of use and bought or renewed. The list view model is set to mine mode and feeds the
 * adapter. After every load the first entry with id 0 is dropped, and an empty result shows a
 * large no-data page. Row buttons lead to useHeadWear, which sends the chosen id and then marks
 * only the matching rows as used. They also lead to buyHeadWear, which asks for confirmation, buys
 * through the separate buy view model and updates that row in place.
 */
package com.dratavan.erban.decoration.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ViewModelListBinding;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.decoration.viewmodel.HeadWearBuyViewModel;
import com.dratavan.erban.decoration.viewmodel.HeadWearListViewModel;
import com.dratavan.erban.decoration.adapter.MyHeadWearAdapter;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.decoration.headwear.throwable.HeadwearPulledOffShelvesException;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

/**
 * 我的头饰界面
 */
@ContentView(R.layout.frg_my_decoration_common)
public class MyHeadWearFragment extends BaseBindingFragment<ViewModelListBinding> {

    private HeadWearListViewModel viewModel;
    private MyHeadWearAdapter adapter;
    private HeadWearBuyViewModel buyViewModel;

    public MyHeadWearAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void initiate() {
        viewModel = new HeadWearListViewModel();
        buyViewModel = new HeadWearBuyViewModel();
        // Set before the binding and the first load, which both use this view model.
        viewModel.setShowMine(true);
        mBinding.setViewModel(viewModel);
        adapter = new MyHeadWearAdapter(R.layout.item_my_head_wear, 5);
        // Child clicks are dispatched by view id; other child views of the row are ignored.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_used:
                    //使用或取消
                    useHeadWear(position);
                    break;
                case R.id.tv_buy:
                    //点击购买或续费
                    buyHeadWear(position);
                    break;
                default:
                    break;
            }
        });
        // A refresh reloads the whole list from the start; this fragment does no paging.
        mBinding.swipeRefreshLayout.setOnRefreshListener(() -> loadHeadWears());
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        int space = DensityUtil.dpToPx(mContext, 10f);
        mBinding.recyclerView.addItemDecoration(new SpacingDecoration(space, space, true));
        loadHeadWears();
    }

    private void loadHeadWears() {
        viewModel.loadData(false)
                .compose(bindToLifecycle())
                .doAfterTerminate(() -> {
                    // This is the adapter's own list, so removing from it changes the adapter's
                    // data directly; the cleanup runs after both success and failure.
                    List<HeadWearInfo> list = adapter.getData();
                    //移除头饰id为0的项
                    for (HeadWearInfo info : list) {
                        // Only the first item with id 0 is removed; the break also ends the
                        // for-each loop right after the removal, since continuing to iterate the
                        // changed list would throw ConcurrentModificationException.
                        if (info.getHeadwearId() == 0) {
                            list.remove(info);
                            break;
                        }
                    }
                    //如果为空
                    if (CollectionUtils.isEmpty(adapter.getData())) {
                        // Checked after the removal, so a list that held only an id-0 entry also
                        // counts as empty.
                        showNoData(R.mipmap.ic_head_wear_no_data, "亲爱的小兔子，你还没有头饰哦!");
                    }
                    // Redraws the list after the removal, even when the no-data page is shown.
                    adapter.notifyDataSetChanged();//刷新
                }).subscribe(s -> { }, Throwable::printStackTrace);
    }

    @Override
    public void showNoData(View statusLayoutContainer, int icon, CharSequence content) {
        // Does nothing when the activity is no longer valid, when the container is missing, or
        // when the container has no status_layout view with a positive id.
        if (!checkActivityValid() || statusLayoutContainer == null) return;
        View statusFrame = statusLayoutContainer.findViewById(R.id.status_layout);
        if (statusFrame == null || statusFrame.getId() <= 0) return;
        // The status frame's id serves as the container id for the fragment transaction.
        int insertPosition = statusFrame.getId();
        NoDataFragment noDataFragment = NoDataFragment.newInstance(R.layout.fragment_no_data_large_iv, icon, content);
        noDataFragment.setLoadListener(getLoadListener());
        // replace swaps out any earlier fragment in that container; commitAllowingStateLoss avoids
        // an exception when the state has already been saved.
        getChildFragmentManager().beginTransaction()
                .replace(insertPosition, noDataFragment, "STATUS_TAG")
                .commitAllowingStateLoss();
    }

    private void useHeadWear(int position) {
        HeadWearInfo info = adapter.getData().get(position);
        Log.i("MyHeadWearFragment", "name:" + info.getHeadwearName());
        // Tapping a used item sends 0, which clears it; tapping an unused item sends its own id.
        int tagId = info.isUsed() ? 0 : info.getHeadwearId();
        int selectedId = tagId;
        viewModel.useHeadWear(String.valueOf(tagId))
                .doOnError(throwable -> toast(throwable.getMessage()))
                .subscribe(o -> {
                    //需要注意单选
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (selectedId == adapter.getData().get(i).getHeadwearId()) {
                            adapter.getData().get(i).setUsed(true);
                        } else {
                            adapter.getData().get(i).setUsed(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }, throwable -> { });
    }

    private void buyHeadWear(int position) {
        // Status 1 selects the renew wording and any other status the buy wording; the message
        // also names the item and its days.
        HeadWearInfo headWearInfo = adapter.getItem(position);
        String buyTipMessage = "您将" + (headWearInfo.getStatus() == 1 ? "续费" : "购买") + "“" +
                headWearInfo.getHeadwearName() + "”\n" + "有效期" + headWearInfo.getDays() + "天";
        SpannableString text = new SpannableString(buyTipMessage);
        getDialogManager().showOkCancelDialog("购买提示", text, "确定", "取消", new DialogManager.DialogActionListener() {
            @Override
            public void onCancel() {
                getDialogManager().dismissDialog();
            }

            @Override
            public void onOk() {
                // bindToLifecycle ties the request to this fragment's lifecycle.
                buyViewModel.buyHeadWear(headWearInfo.getHeadwearId())
                        .compose(MyHeadWearFragment.this.bindToLifecycle())
                        .subscribe((s, throwable) -> {
                            //失败回调
                            if (throwable != null) {
                                // Two exception types get their own dialogs; any other error only
                                // shows its message.
                                if (throwable instanceof BalanceNotEnoughExeption) {
                                    getDialogManager().showOkCancelDialog("余额不足，请充值", true, new DialogManager.DialogActionListener() {
                                        @Override
                                        public void onOk() {
                                            //去充值
                                            ChargeActivity.start(getContext());
                                        }
                                    });
                                } else if (throwable instanceof HeadwearPulledOffShelvesException) {
                                    //下架提示弹窗
                                    getDialogManager().showOkDialog("该头饰已下架，无法购买！", true, null);
                                } else {
                                    toast(throwable.getMessage());
                                }
                            } else {
                                //成功回调
                                if (headWearInfo.getExpireDays() > 0) {
                                    // Bought days are added to any remaining days: 5 left plus 30
                                    // bought gives 35, while 0 or fewer left gives just 30.
                                    headWearInfo.setExpireDays(headWearInfo.getExpireDays() + headWearInfo.getDays());
                                } else {
                                    headWearInfo.setExpireDays(headWearInfo.getDays());
                                }
                                // Status 1 makes the next buy tap on this row use the renew
                                // wording.
                                headWearInfo.setStatus(1);
                                // The same object is written back and only this row is redrawn.
                                adapter.getData().set(position, headWearInfo);
                                adapter.notifyItemChanged(position);
                                getDialogManager().showOkDialog("购买成功");
                            }

                        });
            }
        });
    }
}

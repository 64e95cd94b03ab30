/*
 * Shows a store's head wear as a three-column grid with paging and pull to refresh, and keeps the
 * hosting DecorationStoreActivity bound to the selected item. initiate wires the
 * HeadWearListViewModel and the adapter and starts loading. A finished first load calls
 * setUserVisibleHint, which marks head wear as active through setCarSelected(false) and binds the
 * selected item. The follow-up step runs only after a successful load.
 */
package com.dratavan.erban.decoration.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ListRefreshRecyclerBinding;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.decoration.viewmodel.HeadWearListViewModel;
import com.dratavan.erban.decoration.adapter.HeadWearShopAdapter;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 头饰界面
 */
@ContentView(R.layout.fragment_rexylerview_bind)
public class HeadWearShopFragment extends BaseBindingFragment<ListRefreshRecyclerBinding> {
    private HeadWearListViewModel viewModel;
    private HeadWearShopAdapter adapter;
    private DecorationStoreActivity storeActivity;

    public HeadWearShopAdapter getAdapter() {
        return adapter;
    }

    /**
     * The store id goes under "uid", the key that initiate reads it back from.
     */
    public static HeadWearShopFragment newInstance(int position, String storeId) {
        HeadWearShopFragment fragment = new HeadWearShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("uid", storeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires a DecorationStoreActivity host; with any other activity the cast throws.
        storeActivity = (DecorationStoreActivity) activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && storeActivity != null) {
            storeActivity.setCarSelected(false);
            // Skipped for an empty list, since there is no item at the adapter's selected position
            // to bind.
            if (!CollectionUtils.isEmpty(adapter.getData())) {
                storeActivity.bindHeadWearInfo(adapter.getData().get(adapter.getSelectedPosition()));
            }
        }
    }

    @Override
    public void initiate() {
        viewModel = new HeadWearListViewModel();
        viewModel.setStoreId(getArguments().getString("uid"));
        mBinding.setViewModel(viewModel);
        adapter = new HeadWearShopAdapter(R.layout.item_head_wear, 5);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Stores the tapped position as selected before the activity binds the tapped item.
            this.adapter.setSelectedPosition(position);
            if (storeActivity != null) {
                storeActivity.bindHeadWearInfo((HeadWearInfo) adapter.getData().get(position));
            }
        });
        adapter.setOnLoadMoreListener(() -> loadHeadWears(true, false));
        mBinding.refreshLayout.setOnRefreshListener(() -> loadHeadWears(false, false));
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        int space = DensityUtil.dpToPx(mContext, 10f);
        mBinding.recyclerView.addItemDecoration(new SpacingDecoration(space, space, true));
        // The first load switches the activity to head wear only when this fragment is at position
        // 0; refresh and load-more pass false, which skips the activity calls.
        loadHeadWears(false, getArguments().getInt("position") == 0);
    }

    private void loadHeadWears(boolean loadMore, boolean isVisibleToUser) {
        viewModel.loadData(loadMore)
                .compose(bindToLifecycle())
                .doAfterSuccess((Consumer<List>) o -> setUserVisibleHint(isVisibleToUser)).subscribe(s -> { }, Throwable::printStackTrace);
    }
}

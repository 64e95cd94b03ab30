/*
 * Shows a store's cars as a two-column grid that loads in pages and can be pulled to refresh, and
 * passes taps on to the hosting DecorationStoreActivity. initiate builds the StoreCarViewModel and
 * the CarShopAdapter, wires the listeners and starts the first load. loadCars subscribes to the
 * view model's load, and when the load ends it calls setUserVisibleHint. With true, that call
 * tells the activity that cars are active and binds the selected car. Every callback shares the
 * activity reference set in onAttach and skips its work while that reference is null.
 */
package com.dratavan.erban.decoration.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ListRefreshRecyclerBinding;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.decoration.adapter.CarShopAdapter;
import com.dratavan.erban.decoration.viewmodel.StoreCarViewModel;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

/**
 * 座驾页面
 */
@ContentView(R.layout.fragment_rexylerview_bind)
public class CarShopFragment extends BaseBindingFragment<ListRefreshRecyclerBinding> {

    private StoreCarViewModel viewModel;
    private CarShopAdapter adapter;
    private DecorationStoreActivity storeActivity;

    public CarShopAdapter getAdapter() {
        return adapter;
    }

    /**
     * The store id is stored under "KEY_EXTRA_1" and the position under "position"; initiate reads
     * both back by these keys, so the keys must stay the same in both places.
     */
    public static CarShopFragment newInstance(int position, String storeId) {
        CarShopFragment fragment = new CarShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("KEY_EXTRA_1", storeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a DecorationStoreActivity; any other host throws
        // ClassCastException here.
        storeActivity = (DecorationStoreActivity) activity;
    }

    @Override
    public void initiate() {
        viewModel = new StoreCarViewModel();
        if (getArguments() != null) {
            viewModel.setStoreId(getArguments().getString("KEY_EXTRA_1"));
        }
        mBinding.setViewModel(viewModel);
        adapter = new CarShopAdapter(R.layout.item_car_shop, 1);
        // A tap on a child view previews the car's effect, while a tap on the item itself, handled
        // below, selects it.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (storeActivity != null) {
                storeActivity.showCarEffect((CarInfo) adapter.getData().get(position));
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The selection is stored first and every cell is redrawn with it before the activity
            // binds the tapped car.
            this.adapter.setSelectedPosition(position);
            this.adapter.notifyDataSetChanged();
            if (storeActivity != null) {
                storeActivity.bindCarInfo((CarInfo) adapter.getData().get(position));
            }

        });
        adapter.setOnLoadMoreListener(() -> loadCars(true, false));
        mBinding.refreshLayout.setOnRefreshListener(() -> loadCars(false, false));
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int space = DensityUtil.dpToPx(mContext, 10f);
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.addItemDecoration(new SpacingDecoration(space, space, true));
        // The first load ends with setUserVisibleHint(true) only when this fragment is at position
        // 1, so a car tab shown at start selects cars and binds its selected item without a page
        // change; refresh and load-more pass false, which leaves the activity untouched.
        loadCars(false, getArguments().getInt("position") == 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && storeActivity != null) {
            storeActivity.setCarSelected(true);
            // This reads the adapter that initiate creates; an empty list skips binding because
            // there is no item at the selected position.
            if (!CollectionUtils.isEmpty(adapter.getData())) {
                storeActivity.bindCarInfo(adapter.getData().get(adapter.getSelectedPosition()));
            }
        }
    }

    private void loadCars(boolean loadMore, boolean isVisibleToUser) {
        viewModel.loadData(loadMore)
                .compose(bindToLifecycle())
                .doAfterTerminate(() -> setUserVisibleHint(isVisibleToUser))
                .subscribe(s -> { }, Throwable::printStackTrace);
    }
}

/*
 * Shows the user's cars in a pull-to-refresh list backed by MyCarListViewModel, which initiate
 * creates; loadCars does nothing until then. Each load ends, on success or error, by dropping one
 * placeholder entry with car id 0 from the adapter and showing a no-data panel if nothing remains.
 * A row's buy button is passed to the CarListView listener. Its use button calls CarModel to
 * switch the driven car and then rewrites every row's using flag locally. Becoming visible reloads
 * the list when the listener's shouldLoad agrees.
 */
package com.dratavan.erban.decoration.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.databinding.ViewModelListBinding;
import com.dratavan.erban.decoration.adapter.MyCarAdapter;
import com.dratavan.erban.decoration.viewmodel.MyCarListViewModel;
import com.dratavan.erban.ui.widget.LoadingDialog;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

/**
 * <p> 我的载具列表</p>
 */

@ContentView(R.layout.frg_my_decoration_common)
public class MyCarFragment extends BaseBindingFragment<ViewModelListBinding> {

    private MyCarAdapter adapter;
    private MyCarListViewModel presenter;
    /**
     * Receives buy requests and answers shouldLoad; set by newInstance, or taken from the host
     * activity in onAttach when still null.
     */
    private CarListView carListener;
    private boolean firstLoad = true;

    /**
     * Both the visibility hook and the buy button call carListener. A fragment the system recreates
     * has none from here, so onAttach takes its host activity as the listener.
     */
    public static MyCarFragment newInstance(CarListView carListener) {
        MyCarFragment carFragment = new MyCarFragment();
        carFragment.carListener = carListener;
        return carFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement CarListView makes this cast throw
        // ClassCastException; a listener given to newInstance is kept, not replaced.
        if (carListener == null) carListener = (CarListView) activity;
    }

    @Override
    public void onFindViews() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (firstLoad && getUserVisibleHint()) {
            firstLoad = false;
        }
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        presenter = new MyCarListViewModel();
        mBinding.setViewModel(presenter);

        adapter = new MyCarAdapter(R.layout.item_car_garage_normal, 1);
        // Only the buy and use buttons react; clicks on other child views fall through the switch
        // and do nothing.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_buy:
                    carListener.onBuyCar(adapter.getItem(position));
                    break;
                case R.id.tv_used:
                    driveCar(adapter.getItem(position));
                    break;
            }
        });
        // Pull-to-refresh reruns the same load, including the placeholder cleanup and empty-state
        // check.
        mBinding.swipeRefreshLayout.setOnRefreshListener(this::loadCars);

        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        int space = DensityUtil.dip2px(mContext, 10);
        mBinding.recyclerView.addItemDecoration(new SpacingDecoration(space, space, true));

        loadCars();
    }

    public MyCarAdapter getAdapter() {
        return adapter;
    }

    /**
     * 显示状态变化之后的回调
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible and the listener asks for it, the list reloads;
        // before initiate this does nothing because presenter is still null.
        if (isVisibleToUser && carListener.shouldLoad()) {
            loadCars();
        }
    }

    @SuppressLint("CheckResult")
    private void loadCars() {
        if (presenter != null)
            presenter.loadData(false)
                    .compose(bindToLifecycle())
                    .doAfterTerminate(() -> {
                        List<CarInfo> datas = adapter.getData();
                        for (CarInfo info : datas) {
                            if (info.getCarId() == 0) {
                                // Removing inside a for-each works only because break follows at
                                // once; continuing the loop would throw
                                // ConcurrentModificationException. Only the first id-0 entry is
                                // removed.
                                datas.remove(info);
                                break;
                            }
                        }
                        // Checked after the removal, so a list holding just the placeholder counts
                        // as empty.
                        if (CollectionUtils.isEmpty(adapter.getData())) {
                            showNoData(R.mipmap.ic_car_no_data, "亲爱的小兔子，你还没有座驾哦!");
                        }
                        adapter.notifyDataSetChanged();
                    })
                    .subscribe(s -> { }, Throwable::printStackTrace);
    }

    @Override
    public void showNoData(View view, int defaultRes, CharSequence prompt) {
        if (!checkActivityValid()) {
            return;
        }
        if (view == null) {
            return;
        }
        View member_status_layout = view.findViewById(R.id.status_layout);
        if (member_status_layout == null || member_status_layout.getId() <= 0) return;

        int progressBarResId = R.layout.fragment_no_data_middle_iv;
        NoDataFragment fragment = NoDataFragment.newInstance(progressBarResId, defaultRes, prompt);
        fragment.setLoadListener(getLoadListener());
        // Replacing under one tag swaps out any earlier status fragment instead of stacking;
        // commitAllowingStateLoss lets this run after state is saved without
        // IllegalStateException.
        getChildFragmentManager().beginTransaction()
                .replace(member_status_layout.getId(), fragment, "STATUS_TAG")
                .commitAllowingStateLoss();
    }

    /**
     * 驾驶座驾
     *
     * @param info info
     */
    @SuppressLint("CheckResult")
    private void driveCar(CarInfo info) {
        // Tapping the car already in use sends 0, meaning drive none. Example: car 7 in use gives
        // driveId 0, and on success every row whose id is not 0 is set to 0. Tapping car 7 while
        // car 3 is in use sends 7, so car 7 becomes 1 and car 3 becomes 0.
        int driveId = info.isUsing() ? 0 : info.getCarId();
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        CarModel.get().driveThisCar(driveId)
                .subscribe((result, error) -> {
                    loadingDialog.dismiss();
                    if (result != null && result.isSuccess()) {
                        // Flags are rewritten locally from driveId instead of reloading, so only
                        // rows whose id equals driveId end up in use.
                        for (CarInfo car : adapter.getData()) {
                            if (driveId == car.getCarId()) {
                                car.setUsing((byte) 1);
                            } else {
                                car.setUsing((byte) 0);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (result != null && !result.isSuccess()) {
                        Toast.makeText(mContext, "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
                    } else if (error != null) {
                        Toast.makeText(mContext, "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

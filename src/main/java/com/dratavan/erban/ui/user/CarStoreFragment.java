/*
 * Shows the cars owned by the user whose uid comes in through the arguments, in a two-column grid
 * with a count above it. initiate builds the grid and adapter, sets the button label and tag by
 * comparing the logged-in uid with userId, and registers on the EventBus. onDestroyView
 * unregisters. Nothing loads on its own: an OtherUserInfoEvent or a UserInfo post for the same uid
 * stores the user and calls loadUserCars, which fetches the list and hands a successful result to
 * showCars.
 */
package com.dratavan.erban.ui.user;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.databinding.CarInfoBinding;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.decoration.view.MyDecorationActivity;
import com.dratavan.erban.ui.user.adapter.MyCarAdapter;
import com.dratavan.erban.ui.widget.GridSpacingHelper;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.OtherUserInfoEvent;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.DensityUtil;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.layout_user_car_store)
public class CarStoreFragment extends BaseBindingFragment<CarInfoBinding> implements View.OnClickListener{

    private UserInfo userInfo;
    /**
     * Uid of the profile owner. It stays 0 when the arguments carry none, and every incoming event
     * is matched against it.
     */
    private long userId;
    private MyCarAdapter carAdapter;

    /**
     * Stores the uid under the "userId" key, which onInitArguments reads back when the fragment
     * starts.
     */
    public static CarStoreFragment newInstance(long userId) {
        CarStoreFragment fragment = new CarStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        if (bundle != null) {
            userId = bundle.getLong("userId", 0);
        }
    }

    @Override
    public void onSetListener() {
        super.onSetListener();
        mBinding.tvSendCar.setOnClickListener(this);
    }

    @Override
    public void initiate() {
        mBinding.carRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        GridSpacingHelper.addGridSpacing(mBinding.carRecyclerView, 15);
        carAdapter = new MyCarAdapter();
        carAdapter.bindToRecyclerView(mBinding.carRecyclerView);

        carAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The owner of the page is sent to their own decorations. Other viewers go to the
            // store, unless the tapped car is STATUS_OFF_SHELF, which shows the off-shelf toast.
            if (AuthModel.get().getCurrentUid() == userInfo.getUid()) {
                MyDecorationActivity.start(mContext, 1);
            } else {
                if (carAdapter.getData().get(position).getStatus() == CarInfo.STATUS_OFF_SHELF) {
                    toast(R.string.car_user_info_off_shelf);
                } else {
                    DecorationStoreActivity.startAtPosition(mContext, AuthModel.get().getCurrentUid(), 1);
                }
            }
        });
        // The label and tag depend on whether the viewer owns the page. onClick does not read the
        // tag and opens the store with userId in both cases.
        if (AuthModel.get().getCurrentUid() == this.userId) {
            mBinding.tvSendCar.setText("立即购买");
            mBinding.tvSendCar.setTag(buyTag);
        } else {
            mBinding.tvSendCar.setText("送TA一部");
            mBinding.tvSendCar.setTag(sendTag);
        }

        // Registration is the last step, so the adapter and views exist before any event handler
        // can reach showCars.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration at the end of initiate, so events stop once the view is torn
        // down.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests the car list for userId, not for the passed user's uid. The two match because the
     * handlers call this only after checking that uid equals userId. The request is bound to the
     * DESTROY event and errors are dropped. A result whose isSuccess is false leaves the grid as
     * it was.
     */
    private void loadUserCars(UserInfo userInfo) {
        if (userInfo != null) {
            CarModel.get().getUserCars(userId)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new SingleObserver<ServiceResult<List<CarInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(ServiceResult<List<CarInfo>> carInfoServiceResult) {
                            if (carInfoServiceResult.isSuccess()) {
                                showCars(carInfoServiceResult.getData());
                            }                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    /**
     * An empty or null list shows a count of zero and sets a 250dp empty view, which is inflated
     * once and reused on later calls. Otherwise the first entry is removed from the list itself
     * before counting. A response of three cars therefore shows 2, and the adapter receives the
     * remaining two.
     */
    private void showCars(List<CarInfo> cars) {
        if (CollectionUtils.isEmpty(cars)) { // 暂无坐骑
            mBinding.carNumber.setText(getString(R.string.user_info_gift_number, 0));
            if (emptyView == null) {
                emptyView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.user_info_car_empty, null, false);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 250));
                emptyView.setLayoutParams(layoutParams);
            }

            carAdapter.setEmptyView(emptyView);
        } else {
            cars.remove(0);
            mBinding.carNumber.setText(getString(R.string.user_info_gift_number, cars.size()));
            carAdapter.setNewData(cars);
        }
    }

    /**
     * Tag values placed on the send button in initiate.
     */
    private final String buyTag = "buy";
    private final String sendTag = "send";
    private RelativeLayout emptyView = null; // 空布局

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfo(OtherUserInfoEvent event) {
        UserInfo userInfo = event.getData();
        // Events for other users are ignored. A match also sets userInfo, which the item click
        // listener compares with the current uid.
        if (userInfo.getUid() == userId) {
            this.userInfo = userInfo;
            loadUserCars(userInfo);
        }
    }

    /**
     * Follows the same path as onRequestUserInfo, but for a plain UserInfo post on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        if (userInfo.getUid() == userId) {
            this.userInfo = userInfo;
            loadUserCars(this.userInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Both button labels lead here, and the store opens for userId at index 1.
        switch (v.getId()) {
            case R.id.tv_send_car:
                DecorationStoreActivity.startAtPosition(mContext, userId, 1);
                break;

            default:
                break;
        }
    }

}

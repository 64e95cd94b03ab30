/*
 * Fills a profile's gift section for the user whose uid comes in through the arguments, with a
 * horizontal row of magic items and a four-column grid of received gifts. Loading starts only when
 * an OtherUserInfoEvent or UserInfo post for the same uid arrives. The handler stores the user,
 * then loadGiftData starts both requests and records whether the user has noble info. Each
 * response fills its own list, count text and empty state.
 */
package com.dratavan.erban.ui.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.databinding.UserWallGiftBinding;
import com.dratavan.erban.ui.user.adapter.MyMagicWallAdapter;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.OtherUserInfoEvent;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_user_info_gift)
public class UserGiftFragment extends BaseBindingFragment<UserWallGiftBinding> {
    /**
     * Set by loadGiftData and read by showMagicWall when the magic response arrives, where it is
     * passed to setGrayed.
     */
    private boolean hasNoble = false;
    private long userId = 0;
    private UserInfo userInfo;
    private MyMagicWallAdapter magicAdapter;

    public static UserGiftFragment newInstance(long userId) {
        UserGiftFragment fragment = new UserGiftFragment();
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
    public void initiate() {
        // The magic row gets a horizontal list with its adapter bound here. The gift grid gets
        // only a layout manager, because showGiftWall makes a new adapter for each response.
        mBinding.giftListLayout.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        magicAdapter = new MyMagicWallAdapter();
        magicAdapter.bindToRecyclerView(mBinding.giftListLayout.recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        mBinding.magicWallLayout.recyclerView.setLayoutManager(gridLayoutManager);
        EventBus.getDefault().register(this);
    }

    /**
     * Both requests use userId, which the caller has already checked against the user's uid. The
     * magic request is bound to DESTROY and drops errors. The gift request is added to
     * mCompositeDisposable and shows any error message through showError.
     */
    private void loadGiftData(UserInfo userInfo) {
        if (userInfo != null) {
            MagicModel.get().getTargetMagicWall(userId)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new BeanObserver<List<MagicInfo>>() {
                        @Override
                        public void onSuccess(List<MagicInfo> magicInfos) {
                            showMagicWall(magicInfos);
                        }

                        @Override
                        public void onErrorMsg(String msg) {

                        }
                    });

            UserModel.get().requestUserGiftWall(userId, 2)
                    .doOnSubscribe(mCompositeDisposable::add)
                    .subscribe(new BeanObserver<List<GiftWallInfo>>() {
                        @Override
                        public void onSuccess(List<GiftWallInfo> giftWallInfos) {
                            showGiftWall(giftWallInfos);
                        }

                        @Override
                        public void onErrorMsg(String msg) {
                            showError(msg);
                        }
                    });
            // Any non-null noble info counts as noble, whatever it contains.
            if (userInfo.getNobleInfo() != null) {
                setNoble(true);
            } else {
                setNoble(false);
            }

        }
    }

    private void setNoble(boolean hasNoble) {
        this.hasNoble = hasNoble;
    }

    /**
     * An empty or null list hides the magic row and its divider. Otherwise both show, and the
     * count text is set only while the fragment has a context. The adapter is grayed according to
     * hasNoble before the new data goes in.
     */
    private void showMagicWall(List<MagicInfo> magicInfo) {
        if (CollectionUtils.isEmpty(magicInfo)) {
            if (mBinding.giftListLayout.container != null) {
                mBinding.giftListLayout.container.setVisibility(View.GONE);
                mBinding.dividerGift.setVisibility(View.GONE);
            }
        } else {
            if (mBinding.giftListLayout.container != null) {
                mBinding.giftListLayout.container.setVisibility(View.VISIBLE);
                mBinding.dividerGift.setVisibility(View.VISIBLE);
            }
            int magicWallSize = magicInfo.size();
            if (getContext() != null) {
                mBinding.giftListLayout.tvNumber.setText(getString(R.string.user_info_gift_number, magicWallSize));
            }
            magicAdapter.setGrayed(hasNoble);
            magicAdapter.setNewData(magicInfo);
        }
    }

    /**
     * Returns early until userInfo is set. Each call builds a new GiftWallAdapter whose text color
     * is black for users without noble info and color_333333 for noble users. A zero-size list
     * hides the grid and shows the empty view. The count shows the list size, so five gifts read
     * as 5.
     */
    private void showGiftWall(List<GiftWallInfo> giftWallInfos) {
        if (null == userInfo) {
            return;
        }
        GiftWallAdapter adapter = new GiftWallAdapter(mContext, ContextCompat.getColor(mContext, userInfo.getNobleInfo() == null ? R.color.black : R.color.color_333333));
        adapter.setGiftWallList(giftWallInfos);
        mBinding.magicWallLayout.recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so the grid moves with its scrolling parent instead of
        // scrolling on its own.
        mBinding.magicWallLayout.recyclerView.setNestedScrollingEnabled(false);
        int giftSize = giftWallInfos.size();
        if (giftSize == 0) {
            mBinding.magicWallLayout.recyclerView.setVisibility(View.GONE);
            mBinding.magicWallLayout.emptyView.setVisibility(View.VISIBLE);
        } else {
            mBinding.magicWallLayout.recyclerView.setVisibility(View.VISIBLE);
            mBinding.magicWallLayout.emptyView.setVisibility(View.GONE);
        }
        if (getContext() != null) {
            mBinding.magicWallLayout.tvNumber.setText(getString(R.string.user_info_gift_number, giftSize));
        }
    }

    /**
     * Dismisses any dialog open in the base class's dialog manager, then shows the message as a
     * toast.
     */
    private void showError(String msg) {
        getDialogManager().dismissDialog();
        toast(msg);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfo(OtherUserInfoEvent event) {
        UserInfo userInfo = event.getData();
        // Events for other uids are ignored. A match stores the user first, because showGiftWall
        // returns early while userInfo is null.
        if (userInfo.getUid() == userId) {
            this.userInfo = userInfo;
            loadGiftData(this.userInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        if (userInfo.getUid() == userId) {
            this.userInfo = userInfo;
            loadGiftData(this.userInfo);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

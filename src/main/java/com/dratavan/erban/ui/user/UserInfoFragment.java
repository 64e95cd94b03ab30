/*
 * Shows the profile section for one user: a family card, a self description and a horizontal photo
 * strip. It loads nothing on its own. An OtherUserInfoEvent or UserInfo post whose uid equals the
 * argument userId stores the user and calls showUser, which fetches family info when needed and
 * builds the photo adapter. Photo taps come back through onPhotoClick, which either opens the
 * modify-photos screen or passes a list index to openPhotoViewer. openPhotoViewer then sends a
 * copy of the photos to ShowPhotoActivity.
 */
package com.dratavan.erban.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.AppNavigator;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.databinding.UserInfoBinding3;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;
import com.dratavan.xchat_android_core.user.event.OtherUserInfoEvent;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.realm.RealmList;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_user_info)
public class UserInfoFragment extends BaseBindingFragment<UserInfoBinding3> implements UserPhotoAdapter.OnPhotoClickListener {
    private long userId = 0;
    /**
     * Defaults to 1 when the arguments lack "from". With 1, tapping the family card opens the
     * family home; any other value presses back on the current activity.
     */
    private int fromSource = 1;
    private UserInfo userInfo;

    public static UserInfoFragment newInstance(long userId, int fromSource) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        bundle.putInt("from", fromSource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        if (bundle != null) {
            userId = bundle.getLong("userId", 0);
            fromSource = bundle.getInt("from", 1);
        }
    }

    @Override
    public void initiate() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mBinding.photoRecyclerView.setLayoutManager(linearLayoutManager);
        // The layout manager is set before registration, so handlers find the strip ready.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called only after a successful family fetch. It shows the card and loads the icon
     * center-cropped with 10px rounded corners, using the default cover as placeholder and on
     * error. It fills the name, id and member count through format strings.
     */
    private void showFamily(FamilyInfo familyInfo) {
        mBinding.layoutUserFamily.familyContainer.setVisibility(View.VISIBLE);

        GlideApp.with(mContext).load(familyInfo.getFamilyIcon())
                .dontAnimate()
                .placeholder(R.drawable.default_cover)
                .transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(10))
                .error(R.drawable.default_cover)
                .into(mBinding.layoutUserFamily.ivFamilyIcon);

        mBinding.layoutUserFamily.tvFamilyName.setText(familyInfo.getFamilyName());
        mBinding.layoutUserFamily.tvFamilyId.setText(String.format(getResources().getString(R.string.family_id), familyInfo.getFamilyId()));
        mBinding.layoutUserFamily.tvFamilyMemberCount.setText(String.format(getResources().getString(R.string.family_member_count), String.valueOf(familyInfo.getMemberCount())));
        mBinding.layoutUserFamily.familyEntrance.setOnClickListener(view -> {
            if (fromSource == 1) {
                FamilyHomeActivity.start(getActivity(), familyInfo.getFamilyId());
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    private void showUser(UserInfo userInfo) {
        if (userInfo != null) {
            // The family card is fetched only when familyId is neither empty nor "0" and market
            // checking is off. In every other case the card is hidden. The request is bound to
            // DESTROY and its errors are dropped, so a failed fetch leaves the card's visibility
            // as it was.
            if (!"0".equals(userInfo.getFamilyId()) && !TextUtils.isEmpty(userInfo.getFamilyId()) && !MarketVerifyModel.get().isMarketChecking()) {
                FamilyModel.Instance().loadFamilySimpleInfo(userInfo.getFamilyId())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(new BeanObserver<FamilyInfo>() {
                            @Override
                            public void onSuccess(FamilyInfo familyInfo) {
                                showFamily(familyInfo);
                            }

                            @Override
                            public void onErrorMsg(String msg) {
                            }
                        });
            } else {
                mBinding.layoutUserFamily.familyContainer.setVisibility(View.GONE);
            }
            showDescription(userInfo.getUserDesc());

            RealmList<UserPhoto> userPhotos = userInfo.getPrivatePhoto();
            // The owner always sees the strip, with 0 as the adapter's second argument. Other
            // viewers see the empty-photo text instead whenever the photo list is empty or null.
            if (AuthModel.get().getCurrentUid() == userId) {
                mBinding.photoRecyclerView.setVisibility(View.VISIBLE);
                mBinding.tvEmptyPhoto.setVisibility(View.GONE);

                UserPhotoAdapter userPhotoAdapter = new UserPhotoAdapter(userPhotos, 0, userInfo.getUid());
                mBinding.photoRecyclerView.setAdapter(userPhotoAdapter);
                userPhotoAdapter.setOnPhotoClickListener(this);
            } else {
                if (CollectionUtils.isEmpty(userPhotos)) {
                    mBinding.photoRecyclerView.setVisibility(View.GONE);
                    mBinding.tvEmptyPhoto.setVisibility(View.VISIBLE);
                } else {
                    mBinding.photoRecyclerView.setVisibility(View.VISIBLE);
                    mBinding.tvEmptyPhoto.setVisibility(View.GONE);

                    UserPhotoAdapter userPhotoAdapter = new UserPhotoAdapter(userPhotos, 0, userInfo.getUid());
                    mBinding.photoRecyclerView.setAdapter(userPhotoAdapter);
                    userPhotoAdapter.setOnPhotoClickListener(this);
                }
            }
        }
    }

    private void showDescription(String userDesc) {
        // An empty or null description falls back to a fixed default text.
        mBinding.etvUserInfo.setText(TextUtils.isEmpty(userDesc) ? "这个人比较神秘，什么也没留下" : userDesc);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfo(OtherUserInfoEvent event) {
        UserInfo userInfo = event.getData();
        // Only events for this page's uid are used. userInfo is set before showUser because
        // openPhotoViewer reads it later.
        if (userInfo.getUid() == userId) {
            this.userInfo = userInfo;
            showUser(this.userInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        if (userInfo.getUid() == userId) {
            this.userInfo = userInfo;
            showUser(this.userInfo);
        }
    }

    /**
     * With addItem true, position 0 is the add cell and opens the modify-photos screen, while
     * position n opens the viewer at photo n - 1. Without the add cell, the position is used as
     * is. For example, with addItem true, tapping position 2 shows the second photo.
     */
    @Override
    public void onPhotoClick(int position, UserPhoto userPhoto, boolean addItem) {
        if (addItem) {
            if (position > 0) {
                openPhotoViewer(position - 1);
            } else {
                AppNavigator.startModifyPhotos((Activity) mContext, userId);
            }
        } else {
            openPhotoViewer(position);
        }
    }

    /**
     * Copies each private photo into a new UserPhoto that holds only pid and URL, and collects
     * them in an ArrayList. It starts ShowPhotoActivity with the list under "photoList" and the
     * start index under "position". It relies on userInfo, which the event handlers set before any
     * adapter exists.
     */
    private void openPhotoViewer(int position) {
        ArrayList<UserPhoto> photos = new ArrayList<>();
        for (UserPhoto photo : userInfo.getPrivatePhoto()) {
            UserPhoto p = new UserPhoto();
            p.setPid(photo.getPid());
            p.setPhotoUrl(photo.getPhotoUrl());
            photos.add(p);
        }

        Intent intent = new Intent(mContext, ShowPhotoActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("photoList", photos);
        startActivity(intent);
    }
}

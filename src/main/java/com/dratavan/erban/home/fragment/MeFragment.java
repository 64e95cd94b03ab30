/*
 * Shows the signed-in user's profile page. On each resume it reads the cached user and binds it
 * into a data-binding layout, then rebinds whenever fresh data arrives. Fresh data comes through
 * EventBus, either as a UserInfo or as an OtherUserInfoEvent for the current uid. RxBus noble
 * events and relationship events only trigger a new user-info request, and the result returns
 * through those EventBus handlers. The binding is created in onSetListener, and every later view
 * update goes through it. Taps route to lists, web pages, the wallet, the family page and the
 * settings page.
 */
package com.dratavan.erban.home.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dratavan.erban.AppNavigator;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.databinding.UserInfoBinding2;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.ui.relation.AttentionListActivity;
import com.dratavan.erban.ui.relation.FansListActivity;
import com.dratavan.erban.ui.wallet.WalletGoldActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RelationShipEvent;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.market_verify.event.MarketVerifyUpdateEvent;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleProtocol;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.OtherUserInfoEvent;
import com.dratavan.xchat_android_core.utils.StarUtils;
import com.dratavan.xchat_android_library.rxbus.RxBus2;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private UserInfoBinding2 binding;

    private UserInfo userInfo;
    private NobleInfo nobleInfo;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initiate() {
        // The subscription is added to mCompositeDisposable and shares its lifetime. Codes 142 and
        // 143 request fresh user info. Code 145 hides the noble badge, the remaining-time text and
        // the headwear image. Any other code is ignored.
        RxBus2.subscribe(NobleProtocol.class, mCompositeDisposable, save -> {
            switch (save.getSecond()) {
                case 142:
                case 143:
                    //请求当前用户信息
                    requestLatestUserInfo();
                    break;
                case 145:
                    binding.ivNobleLevel.setVisibility(View.GONE);
                    binding.tvNobleRemainTime.setVisibility(View.GONE);
                    binding.ivAvatarHeadWear.setVisibility(View.GONE);
                    break;
            }
        });

        mCompositeDisposable.add(IMNetEaseManager.get().getRelationShipEventObservable().subscribe((RelationShipEvent event) -> {
            onRelationShipEvent(event);
        }));
        //刷新体验版
        onMarketVerifyUpdateEvent(null);
    }

    private void onRelationShipEvent(RelationShipEvent event) {
        // Only relationship event code 2 causes a reload; other codes do nothing.
        if (event.event == 2) {
            requestLatestUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // 读取用户信息
        long currentUid = AuthModel.get().getCurrentUid();
        // The cached copy may be null, and then bindUserInfo leaves the views untouched.
        userInfo = UserModel.get().getCacheUserInfoByUid(currentUid, true);
        bindUserInfo();
    }


    private void bindUserInfo() {
        if (userInfo != null) {
            binding.setUserInfo(userInfo);
            // A day count of 0 or more shows the remaining-time text, and -1 or less hides it. The
            // text is set in both cases; for example, 5 is formatted into noble_remain_time.
            int day = userInfo.getRemainDay();
            if (day > -1) {
                binding.tvNobleRemainTime.setVisibility(View.VISIBLE);
            } else {
                binding.tvNobleRemainTime.setVisibility(View.GONE);
            }
            binding.tvNobleRemainTime.setText(getString(R.string.noble_remain_time, day));
            // 读取贵族tag信息
            NobleInfo nobleInfo = userInfo.getNobleInfo();
            // 获取当前用户的头饰信息，并显示出来
            HeadWearInfo headwear = userInfo.getUserHeadwear();
            // The user's own headwear wins over the noble headwear. The image is cleared before
            // each load so an earlier picture does not linger. Whenever nobleInfo is null, the
            // badge and the remaining-time text are hidden, overriding the day-based visibility
            // above.
            if (headwear != null) {
                binding.ivAvatarHeadWear.setImageDrawable(null);
                if (nobleInfo != null) {
                    binding.ivNobleLevel.setVisibility(View.VISIBLE);
                    NobleUtil.loadResource(NobleUtil.getBadgeByLevel(nobleInfo.getLevel()), binding.ivNobleLevel);
                } else {
                    binding.ivNobleLevel.setVisibility(View.GONE);
                    binding.tvNobleRemainTime.setVisibility(View.GONE);
                }
                NobleUtil.loadHeadWear(headwear.getPic(), binding.ivAvatarHeadWear);
            } else {
                if (nobleInfo != null) {
                    binding.ivNobleLevel.setVisibility(View.VISIBLE);
                    NobleUtil.loadResource(NobleUtil.getBadgeByLevel(nobleInfo.getLevel()), binding.ivNobleLevel);
                    binding.ivAvatarHeadWear.setImageDrawable(null);
                    NobleUtil.loadResource(nobleInfo.getHeadWear(), binding.ivAvatarHeadWear);
                } else {
                    binding.ivAvatarHeadWear.setImageDrawable(null);
                    binding.ivNobleLevel.setVisibility(View.GONE);
                    binding.tvNobleRemainTime.setVisibility(View.GONE);
                }
            }
            //根据生日返回星座
            String constellation = StarUtils.getConstellation(new Date(userInfo.getBirth()));
            binding.tvConstellation.setText(constellation);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo newUserInfo) {
        // Clears the third-party user info held by AuthModel before the new data is bound.
        AuthModel.get().setThirdUserInfo(null);
        this.userInfo = newUserInfo;
        bindUserInfo();
    }

    /**
     * 请求最新的用户信息
     */
    private void requestLatestUserInfo() {
        // Does nothing while no user has been loaded, for example after a cache miss.
        if (userInfo != null) {
            // The request is subscribed without handlers, so its result is not read here; the view
            // changes only when onCurrentUserInfoUpdate or onRequestUserInfo receive data.
            UserModel.get().requestUserInfo(userInfo.getUid()).subscribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfo(OtherUserInfoEvent event) {
        if (event != null) {
            UserInfo userInfo = event.getData();
            if (userInfo != null) {
                // Events for other users are dropped, so only the signed-in user's data is ever
                // bound.
                if (userInfo.getUid() == AuthModel.get().getCurrentUid()) {
                    this.userInfo = userInfo;
                    bindUserInfo();
                }
            }
        }
    }

    @Override
    public void onSetListener() {
        // The binding is built on the existing root view, and every later binding access depends
        // on it.
        binding = DataBindingUtil.bind(mView);
        if (binding != null)
            binding.setClickListener(this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the EventBus handlers
        // active for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Several ids share a case, so a label and its count open the same list.
        switch (v.getId()) {
            case R.id.tv_user_attention_text:
            case R.id.tv_user_attentions:
                Intent attentionIntent = new Intent(mContext, AttentionListActivity.class);
                startActivity(attentionIntent);
                break;
            case R.id.tv_user_fan_text:
            case R.id.tv_user_fans:

                Intent fansIntent = new Intent(mContext, FansListActivity.class);
                startActivity(fansIntent);
                break;
            case R.id.iv_edit:
                if (userInfo != null) {
                    AppNavigator.startUserInfoModify(mContext, userInfo.getUid());
                }
                break;
            case R.id.rl_user_info:
            case R.id.ll_user_name:
            case R.id.iv_user_head:
                if (userInfo != null) {
                    AppNavigator.startUserInfo(mContext, userInfo.getUid());
                }
                break;
            case R.id.fl_me_level: {
                CommonWebViewActivity.start(mContext, UriProvider.getUserLevelUrl());
                break;
            }
            case R.id.fl_me_charm: {
                CommonWebViewActivity.start(mContext, UriProvider.getUserCharmLevelUrl());
                break;
            }
            case R.id.me_item_my_family: {
                // familyId stays null when the user has no family, and FamilyHomeActivity is then
                // started with null.
                String familyId = null;
                if (FamilyModel.Instance().getMyFamily() != null) {
                    familyId = FamilyModel.Instance().getMyFamily().getFamilyId();
                }
                FamilyHomeActivity.start(mContext, familyId);
                break;
            }
            case R.id.me_item_wallet: {
                AppNavigator.startMyWallet(mContext);
                break;
            }
            case R.id.me_item_charge: {
                Intent chargeIntent = new Intent(mContext, WalletGoldActivity.class);
                startActivity(chargeIntent);
                break;
            }
            case R.id.me_item_car_shop: {
                if (userInfo != null)
                    DecorationStoreActivity.start(mContext, userInfo.getUid());
                break;
            }
            case R.id.me_item_noble:
                // The noble home page opens when either the nobleInfo field or the user's own
                // noble info has a level above 0; otherwise the noble intro page opens. Both URLs
                // are built from IM_SERVER_URL.
                if ((nobleInfo != null && nobleInfo.getLevel() > 0) ||
                        (userInfo != null && userInfo.getNobleInfo() != null && userInfo.getNobleInfo().getLevel() > 0)) {
                    //跳转至贵族主页
                    CommonWebViewActivity.start(mContext, UriProvider.IM_SERVER_URL + "/modules/nobles/homepage.html");
                } else {
                    //跳转至贵族说明界面
                    CommonWebViewActivity.start(mContext, UriProvider.IM_SERVER_URL + "/" + UriProvider.getNobleIntro());
                }
                break;
            case R.id.me_item_setting: {
                AppNavigator.startSetting(mContext);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketVerifyUpdateEvent(MarketVerifyUpdateEvent event) {
        // This only hides the experience row; nothing here shows it again once checking ends.
        if (MarketVerifyModel.get().isMarketChecking()) {
            // 隐藏体验版
            binding.llExperRow.setVisibility(View.GONE);
        }
    }
}

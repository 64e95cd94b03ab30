/*
 * Shows a user's profile screen: the uid comes from the launching intent, the header (avatar,
 * nick, badges, noble style, headwear, voice clip) is filled by bindUserInfo, and three fragments
 * sit in a pager below it. The UserModel request in init only drives the car animation; the header
 * is bound when an OtherUserInfoEvent or UserInfo event for this uid arrives on the EventBus.
 * userRelation is computed once in init and chooses the top-right icon, the action dialog and
 * whether the follow/message bar is inflated. Follow state is shared: bindUserInfo asks
 * PraiseModel, and onIsLiked and onPraise write it into isAttention and the button. playState is
 * shared by togglePlayback, the play listener and updatePlayButton, and onDestroy unregisters from
 * the EventBus and releases the audio manager.
 */
package com.dratavan.erban.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.AppNavigator;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.UserInfoBinding;
import com.dratavan.erban.avroom.RoomUserMenu;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.common.widget.dialog.ActionDialog;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.decoration.view.tab.TabNavigatorAdapter;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.family.view.activity.FamilyMemberListActivity;
import com.dratavan.erban.family.view.activity.FamilyMemberSearchActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.im.avtivity.BlackListManager;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.relation.FansListActivity;
import com.dratavan.erban.ui.widget.DialogButton;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.utils.AppBarStateChangeListener;
import com.dratavan.erban.utils.BlurTransformation;
import com.dratavan.erban.utils.EmojiFilter;
import com.dratavan.xchat_android_core.audio.AudioPlayAndRecordManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.praise.event.IsLikedEvent;
import com.dratavan.xchat_android_core.praise.event.PraiseEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;
import com.dratavan.xchat_android_core.user.event.OtherUserInfoEvent;
import com.dratavan.xchat_android_core.utils.StarUtils;
import com.dratavan.xchat_android_core.utils.StringUtils;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.net.retrofit.callback.ResultCallback;
import com.dratavan.xchat_android_library.utils.DensityUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息页
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseBindingActivity<UserInfoBinding>
        implements TabNavigatorAdapter.TabSelectListener, UserPhotoAdapter.OnPhotoClickListener {

    /**
     * Holds this screen so anonymous callbacks and lambdas can pass it to intents and dialogs,
     * where "this" would be the inner object.
     */
    private UserInfoActivity activity;
    private SVGAParser svgaParser;
    /**
     * tabCount sizes both the tab list and the pager adapter's getCount; the three indices below
     * are matched against pager positions in getItem.
     */
    private int tabCount = 3;
    private int firstTab = 0;
    private int secondTab = 1;
    private int thirdTab = 2;
    // 1 : start ; 0 : stop;
    private int playState = 0;// 默认试听按钮
    /**
     * Written only by updateNobleStyle, so it reflects the most recent bindUserInfo call.
     */
    private boolean isNoble;

    private int userRelation = 0;// 自己：1，别人：2，特殊账号：0

    /**
     * Read from the "userId" extra that Launcher.start puts; it is 0 when the extra is missing.
     */
    private long userId;
    /**
     * Stays null until the UserModel request succeeds or a matching user event arrives, which is
     * why several click paths check it first.
     */
    private UserInfo userInfo;
    /**
     * Chooses the follow click path: true shows a confirmation and unfollows, false follows at
     * once.
     */
    private boolean isAttention = false;//是否关注

    /**
     * Set by updateRoomEntry, which keeps the first room it sees and replaces it only with a newer
     * copy of the same roomId; the room row click reads it.
     */
    private RoomInfo roomInfo = null;

    /**
     * Both views exist only after the bottom ViewStub is inflated, which happens only in the
     * branch for other users' profiles.
     */
    private TextView sendMsgView;
    private TextView attentionView;

    /**
     * Loaded once in init and swapped by updateAttentionButton, depending on whether the user is
     * followed.
     */
    Drawable newAttentionIcon;
    Drawable attentionDoneIcon;
    private LinearLayout bottomViewLayout = null;
    @Override
    protected void init() {
        // userId must be read before setupTabs, because the three fragments are created there with
        // it.
        activity = this;
        userId = getIntent().getLongExtra("userId", 0);
        setupTabs();
        setupClickListeners();

        // Registered before any request starts, so user, like and praise events are received until
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        svgaParser = new SVGAParser(this);

        // The result here is used only for the car effect; the header itself is filled by the
        // event handlers through bindUserInfo.
        UserModel.get().getUserInfo(userId, true).subscribe(new BeanObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                userInfo = info;
                // The car effect is parsed only when the user has a car that is marked as in use;
                // a malformed effect URL is only printed and the car view stays hidden.
                if (userInfo.getCarInfo() != null && userInfo.getCarInfo().isUsing()) {//展示坐骑
                    try {
                        svgaParser.parse(new URL(userInfo.getCarInfo().getEffect()), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                mBinding.svgaCar.setVisibility(View.VISIBLE);
                                // One loop, so the car animation plays once when it is shown.
                                mBinding.svgaCar.setLoops(1);
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                mBinding.svgaCar.setImageDrawable(drawable);
                                mBinding.svgaCar.startAnimation();
                            }

                            @Override
                            public void onError() {
                                mBinding.svgaCar.setVisibility(View.GONE);
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorMsg(String error) {

            }
        });
        mBinding.svgaCar.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        newAttentionIcon = ContextCompat.getDrawable(this, R.mipmap.icon_new_attention);
        attentionDoneIcon = ContextCompat.getDrawable(this, R.drawable.ic_attened);
        // The car view starts hidden and becomes visible only in the parse onComplete callback.
        mBinding.svgaCar.clearAnimation();
        mBinding.svgaCar.setVisibility(View.GONE);
        svgaParser = new SVGAParser(this);

        //判断是否是自己
        if (AuthModel.get().getCurrentUid() == userId) {
            // Own profile: the follow and fan counts and their labels become links to the relation
            // lists, and the bottom follow/message bar is not shown.
            userRelation = 1;
            //绑定item
            mBinding.tvAttentionCount.setOnClickListener(this);
            mBinding.tvUserAttentionText.setOnClickListener(this);

            mBinding.tvFansCount.setOnClickListener(this);
            mBinding.tvUserFanText.setOnClickListener(this);

            // Hides the "where is this user" row and its divider, which would point at the viewer.
            updateBottomBar2(false);
            if (bottomViewLayout != null) bottomViewLayout.setVisibility(View.GONE);
        } else {
            // The two listed uids get relation 0, which hides the top-right icon in
            // updateRightIcon and makes showActionDialog do nothing.
            if (userId != 90003989L && userId != NimP2PMessageActivity.noBlockUidOne) {
                userRelation = 2;
            } else {
                userRelation = 0;
            }
            updateBottomBar2(true);
            // The stub is inflated only once; later calls reuse the views found inside it, and the
            // message and follow views get this screen as their click listener.
            if (bottomViewLayout == null) {
                View view = mBinding.vsBottomLayout.getViewStub().inflate();
                bottomViewLayout = (LinearLayout) view.findViewById(R.id.bottom_view_layout);
                sendMsgView = (TextView) view.findViewById(R.id.send_msg_layout);
                attentionView = (TextView) view.findViewById(R.id.attention_layout);
                sendMsgView.setOnClickListener(this);
                attentionView.setOnClickListener(this);
            }
            bottomViewLayout.setVisibility(View.VISIBLE);
        }
        // The app bar starts expanded, so the light icons are used and the collapsed title is
        // hidden.
        updateRightIcon(userRelation, true);
        updateBackIcon(true);
        setCollapsedTitleVisible(false);

        // The subscription is added to mCompositeDisposable, so its lifetime is managed together
        // with the screen's other streams.
        mCompositeDisposable.add(IMNetEaseManager.get()
                .getChatRoomEventObservable()
                .subscribe((Consumer<RoomEvent>) roomEvent -> {
                    if (roomEvent != null) {
                        int event = roomEvent.getEvent();
                        switch (event) {
                            // Only event code 2 is inspected, and only when its kick-out reason is
                            // CHAT_ROOM_INVALID is the room row hidden; every other event is
                            // ignored.
                            case 2:
                                ChatRoomKickOutEvent reason = roomEvent.getReason();
                                if (reason != null && reason.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                                    //房间已关闭
                                    updateAttentionVisible(false);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }));
    }

    /**
     * Relation 1 shows the edit icon, relation 2 the "more" icon, and any other value hides the
     * view; isTop picks the light variant for the expanded bar and the black one for the collapsed
     * bar, so relation 2 collapsed gives the black "more" icon.
     */
    private void updateRightIcon(int relation, boolean isTop) {
        if (relation == 1) {//自己
            mBinding.ivEdit.setVisibility(View.VISIBLE);
            mBinding.ivEdit.setImageResource(isTop ? R.drawable.icon_user_info_edit : R.drawable.icon_edit_black);
        } else if (relation == 2) {//别人
            mBinding.ivEdit.setVisibility(View.VISIBLE);
            mBinding.ivEdit.setImageResource(isTop ? R.drawable.icon_home_page_more : R.drawable.icon_home_page_more_black);
        } else {//特殊账号
            mBinding.ivEdit.setVisibility(View.GONE);
        }
    }

    private void updateBackIcon(boolean isTop) {
        mBinding.ivUserBack.setImageResource(isTop ? R.drawable.icon_user_back : R.drawable.icon_user_back_black);
    }

    //折叠后的标题是否显示
    private void setCollapsedTitleVisible(boolean curVisible) {
        mBinding.tvUserInfoTitle.setVisibility(curVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the "where" row together with the divider above it.
     */
    private void updateBottomBar2(boolean curVisible) {
        mBinding.viewLineTwo.setVisibility(curVisible ? View.VISIBLE : View.GONE);
        mBinding.llWhere.setVisibility(curVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Despite the name, this toggles the room entry row and its divider, not the follow button.
     */
    private void updateAttentionVisible(boolean curVisible) {
        mBinding.viewLineThree.setVisibility(curVisible ? View.VISIBLE : View.GONE);
        mBinding.llUserRoom.setVisibility(curVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set in setupTabs; audioPlayer is bound to playListener, which resets playState when playback
     * ends, is interrupted or fails.
     */
    private AudioPlayAndRecordManager audioManager = null;
    private AudioPlayer audioPlayer = null;

    private void setupTabs() {
        audioManager = AudioPlayAndRecordManager.getInstance();
        // playListener is a field initializer, so it already exists when init reaches this call.
        audioPlayer = audioManager.getAudioPlayer(null, playListener);

        mBinding.tbUserInfo.setTitle("");

        // Three tabs with empty titles; their ids are the same indices the pager adapter uses, so
        // a tab click maps straight to a page.
        final List<TabInfo> tabInfos = new ArrayList<>(tabCount);
        tabInfos.add(new TabInfo(firstTab, ""));
        tabInfos.add(new TabInfo(secondTab, ""));
        tabInfos.add(new TabInfo(thirdTab, ""));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        TabNavigatorAdapter adapter = new TabNavigatorAdapter(this, tabInfos, 0);
        adapter.setTabSelectListener(this);
        commonNavigator.setAdapter(adapter);
        mBinding.miUserInfo.setNavigator(commonNavigator);

        // Binds the indicator to the pager so swiping moves the indicator and the indicator
        // follows the current page.
        ViewPagerHelper.bind(mBinding.miUserInfo, mBinding.vpUserInfo);


        // The "from" extra is 1 by default and 2 when Launcher.start is called from one of the
        // family screens.
        UserInfoFragment userInfoFragment = UserInfoFragment.newInstance(userId, getIntent().getIntExtra("from", 1));
        UserGiftFragment userGiftFragment = UserGiftFragment.newInstance(userId);
        CarStoreFragment storeFragment = CarStoreFragment.newInstance(userId);

        // A limit of 3 keeps all three pages' fragments alive while switching tabs.
        mBinding.vpUserInfo.setOffscreenPageLimit(3);
        mBinding.vpUserInfo.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabCount;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 0 is the info page, 1 the gift page and 2 the car store; any other
                // position falls back to the info page.
                return position == firstTab ? userInfoFragment : position == secondTab ? userGiftFragment : position == thirdTab ? storeFragment : userInfoFragment;
            }
        });
        mBinding.vpUserInfo.setCurrentItem(0);
    }

    /**
     * Events for other users can arrive here, so only data whose uid matches this profile is
     * bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfo(OtherUserInfoEvent event) {
        final UserInfo userInfo = event.getData();
        if (userInfo.getUid() == userId) {
            this.userInfo = userInfo;
            bindUserInfo(this.userInfo);
        }
    }

    /**
     * Same uid filter as onRequestUserInfo, for UserInfo objects posted directly on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        if (userInfo.getUid() == userId) {
            this.userInfo = userInfo;
            bindUserInfo(this.userInfo);
        }
    }

    /**
     * The follow and fan count listeners are not set here; init adds them only for the viewer's
     * own profile.
     */
    private void setupClickListeners() {
        mBinding.ivUserBack.setOnClickListener(this);
        mBinding.ivEdit.setOnClickListener(this);


        mBinding.tvDuration.setOnClickListener(this);
        mBinding.llUserRoom.setOnClickListener(this);
        mBinding.llWhere.setOnClickListener(this);
        // Only fully expanded and fully collapsed states switch the icons and title; intermediate
        // states leave them as they are.
        mBinding.ablUserInfo.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(final AppBarLayout appBarLayout, final State state) {
                if (state == State.EXPANDED) {
                    updateRightIcon(userRelation, true);
                    updateBackIcon(true);
                    setCollapsedTitleVisible(false);
                } else if (state == State.COLLAPSED) {
                    updateRightIcon(userRelation, false);
                    updateBackIcon(false);
                    setCollapsedTitleVisible(true);
                }
            }
        });
    }

    /**
     * Does nothing for null. Besides filling the header it starts two asynchronous requests: the
     * room lookup and, for other users, the follow check.
     */
    private void bindUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // Refreshes the play icon first so it matches playState even when the data is rebound
            // during playback.
            updatePlayButton();
            // 头像
            ImageLoader.loadAvatar(this, userInfo.getAvatar(), mBinding.ivAvatar, false);
            loadRoomInfo(userInfo);
            // 名字
            String nick = EmojiFilter.filterEmoji(userInfo.getNick());
            mBinding.tvNick.setText(nick);
            mBinding.tvUserInfoTitle.setText(nick);
            // 男女
            Drawable drawableSex = ContextCompat.getDrawable(this, userInfo.getGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female);
            mBinding.tvNick.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableSex, null);

            mBinding.tvAttentionCount.setText(String.valueOf(userInfo.getFollowNum()));
            mBinding.tvFansCount.setText(String.valueOf(userInfo.getFansNum()));
            // 星座
            String date = StarUtils.getConstellation(new Date(userInfo.getBirth()));
            if (date == null) {
                mBinding.tvConstellation.setVisibility(View.GONE);
            } else {
                mBinding.tvConstellation.setText(date);
                mBinding.tvConstellation.setVisibility(View.VISIBLE);
            }
            // id
            mBinding.tvErbanId.setText(getString(R.string.me_user_id, userInfo.getErbanNo()));
            // 财富、魅力
            showLevelBadges(userInfo.getUserLevelVo());
            // 贵族
            NobleInfo nobleInfo = userInfo.getNobleInfo();
            HeadWearInfo headwear = userInfo.getUserHeadwear();

            // Noble users get the badge for their level and a header background from their zone
            // image, falling back to the avatar when zoneBg is empty.
            if (nobleInfo != null) {
                updateNobleStyle(true);

                String zoneBg = nobleInfo.getZoneBg();
                if (TextUtils.isEmpty(zoneBg)) {
                    ImageLoader.loadImage(this, userInfo.getAvatar(), mBinding.avatarBg);
                } else {
                    ImageLoader.loadImage(this, zoneBg, mBinding.avatarBg);
                }
                NobleUtil.loadResource(NobleUtil.getBadgeByLevel(nobleInfo.getLevel()), mBinding.ivUserNobleLevel);
            } else {
                updateNobleStyle(false);
                mBinding.ivUserNobleLevel.setImageDrawable(null);
                // Non-noble users get the avatar, blurred by the transformation and darkened by
                // the listener, as the header background.
                GlideApp.with(this)
                        .load(userInfo.getAvatar())
                        .dontAnimate()
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning true tells Glide the listener has handled the
                                // resource, so applyFilter sets it on the target view itself.
                                return applyFilter(resource, model, target, dataSource, isFirstResource);
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            private boolean applyFilter(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // DARKEN with a translucent black keeps each pixel at the darker
                                // of the two colours, which dims the blurred avatar behind the
                                // light text.
                                resource.setColorFilter(context.getResources().getColor(R.color.black_transparent_20), PorterDuff.Mode.DARKEN);
                                ((ImageView) ((ViewTarget<?, ?>) target).getView()).setImageDrawable(resource);
                                return true;
                            }
                        })
                        .transforms(new BlurTransformation(context, 10, 1))
                        .into(mBinding.avatarBg);
            }
            // Called for both branches; it reads the headwear and noble data saved above.
            showHeadWear(headwear, nobleInfo);
            mBinding.tvDuration.setText(getString(R.string.user_info_voice_dur, userInfo.getVoiceDura()));
            boolean prettyErbanNo = userInfo.isHasPrettyErbanNo();
            mBinding.ivGoodNumber.setVisibility(prettyErbanNo ? View.VISIBLE : View.GONE);
            mBinding.ivGoodNumber.setBackgroundDrawable(prettyErbanNo ? ContextCompat.getDrawable(this, R.mipmap.ic_good_number) : null);
            ((LinearLayout.LayoutParams) mBinding.ivGoodNumber.getLayoutParams()).rightMargin = prettyErbanNo ? DensityUtil.dip2px(this, 3.0F) : 0;
            // The follow check runs only for other users; its stream is subscribed without a
            // consumer, and the button itself changes only in onIsLiked and onPraise.
            if (AuthModel.get().getCurrentUid() != userInfo.getUid()) {
                //点赞
                PraiseModel.get().isPraised(AuthModel.get().getCurrentUid(), userInfo.getUid())
                        .subscribe();
            }
        }
    }

    private void loadRoomInfo(UserInfo userInfo) {
        // The room is looked up by the user's uid as a string; on failure the room row keeps its
        // current visibility.
        AvRoomModel.get().requestRoomInfoFromService(String.valueOf(userInfo.getUid()), new ResultCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo data) {
                updateRoomEntry(data);
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }

    /**
     * Clears the view first so headwear from an earlier binding does not linger; the user's own
     * headwear takes precedence over the noble one, and with neither the view stays hidden.
     */
    private void showHeadWear(HeadWearInfo headwear, NobleInfo nobleInfo) {
        mBinding.ivAvatarHeadWear.setImageDrawable(null);
        mBinding.ivAvatarHeadWear.setVisibility(View.GONE);
        if (headwear != null) {
            mBinding.ivAvatarHeadWear.setVisibility(View.VISIBLE);
            NobleUtil.loadHeadWear(headwear.getPic(), mBinding.ivAvatarHeadWear);
        } else if (nobleInfo != null) {
            mBinding.ivAvatarHeadWear.setVisibility(View.VISIBLE);
            NobleUtil.loadResource(nobleInfo.getHeadWear(), mBinding.ivAvatarHeadWear);
        }
    }

    /**
     * Both badges are hidden first; each one is shown only when its URL is non-empty, so a null
     * level object leaves both hidden.
     */
    private void showLevelBadges(UserLevelVo userLevelVo) {
        mBinding.ivUserCharm.setVisibility(View.GONE);
        mBinding.ivUserLevel.setVisibility(View.GONE);

        if (userLevelVo != null) {
            String experUrl = userLevelVo.getExperUrl();
            String charmUrl = userLevelVo.getCharmUrl();
            if (!TextUtils.isEmpty(experUrl)) {
                mBinding.ivUserLevel.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, experUrl, mBinding.ivUserLevel);
            }
            if (!TextUtils.isEmpty(charmUrl)) {
                mBinding.ivUserCharm.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, charmUrl, mBinding.ivUserCharm);
            }
        }
    }

    /**
     * For non-noble users the badge is made INVISIBLE and also sized 0x0, so it takes no room in
     * the row; noble users get 17dp and a translucent constellation colour instead of white.
     */
    private void updateNobleStyle(boolean isNoble) {
        this.isNoble = isNoble;
        mBinding.ivUserNobleLevel.setVisibility(isNoble ? View.VISIBLE : View.INVISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBinding.ivUserNobleLevel.getLayoutParams();
        layoutParams.width = isNoble ? DensityUtil.dip2px(this, 17.0F) : 0;
        layoutParams.height = isNoble ? DensityUtil.dip2px(this, 17.0F) : 0;

        int textColor = ContextCompat.getColor(this, R.color.white_op_30);
        mBinding.tvConstellation.setTextColor(isNoble ? textColor : Color.WHITE);
    }

    @Override
    public void onTabSelected(int index) {
        // Forwards the indicator's tab index as the pager position, which works because the tab
        // ids equal the page indices.
        mBinding.vpUserInfo.setCurrentItem(index);
    }

    @Override
    public void onPhotoClick(int position, UserPhoto item, boolean isAddItem) {
        // When the list includes an add cell, position 0 opens photo editing and other positions
        // are shifted by one; for example position 3 shows photo index 2.
        if (isAddItem) {
            if (position > 0) {
                showPhotos(position - 1);
            } else {
                AppNavigator.startModifyPhotos(this, userId);
            }
        } else {
            showPhotos(position);
        }
    }

    /**
     * 显示照片
     */
    private void showPhotos(int position) {
        // Builds fresh UserPhoto objects holding only the pid and URL for the intent extra;
        // userInfo must already be loaded here.
        ArrayList<UserPhoto> photoList = new ArrayList<>();
        for (UserPhoto photo : userInfo.getPrivatePhoto()) {
            UserPhoto one = new UserPhoto();
            one.setPid(photo.getPid());
            one.setPhotoUrl(photo.getPhotoUrl());
            photoList.add(one);
        }

        Intent intent = new Intent(activity, ShowPhotoActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("photoList", photoList);
        startActivity(intent);
    }

    /**
     * 多功能弹窗对话框
     *
     * @param type 1:编辑,2:其他操作
     */
    private void showActionDialog(int type) {
        // type is the userRelation value: 1 opens profile editing, 2 opens the block/report
        // dialog, and 0 does nothing.
        if (type == 1) {
            AppNavigator.startUserInfoModify(this, userId);
        } else if (type == 2) {
            if (userInfo == null) return;
            String uid = String.valueOf(userInfo.getUid());
            // The block item is offered only when the uid is not already blacklisted; the report
            // item is always offered.
            boolean isInBlackList = BlackListManager.getInstance().isInBlackList2(uid);
            List<DialogButton> buttons = new ArrayList<>();
            if (!isInBlackList) {
                buttons.add(RoomUserMenu.createBlockItem(getDialogManager(), uid));
            }
            buttons.add(RoomUserMenu.createReportItem(context, userInfo.getUid()));
            new ActionDialog(this, "", buttons, "", false).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_duration:
                // The voice clip toggles only when user data is loaded and has a non-empty voice
                // URL.
                if (userInfo != null && !StringUtils.isEmpty(userInfo.getUserVoice())) {
                    togglePlayback();
                }
                break;
            case R.id.tv_attention_count: //关注
            case R.id.tv_user_attention_text:
                Intent intent = new Intent(activity, FansListActivity.class);
                // The "is_attent" flag opens the follow list; the fans case below starts the same
                // screen without the flag.
                intent.putExtra("is_attent", true);
                startActivity(intent);
                break;
            case R.id.tv_fans_count: //粉丝
            case R.id.tv_user_fan_text:
                startActivity(new Intent(activity, FansListActivity.class));
                break;
            case R.id.ll_where:
                // The progress dialog is dismissed by enterRoom or showMessage, whichever outcome
                // the room lookup reaches.
                getDialogManager().showProgressDialog(this, "");
                AvRoomModel.get().getUserRoom(userId)
                        .compose(bindToLifecycle())
                        .subscribe((roomResult, throwable) -> {
                            // Three outcomes: an error shows its message, a successful result
                            // enters the room, and a failed or null result shows its error text or
                            // an empty message.
                            if (throwable != null) {
                                showMessage(throwable.getMessage());
                            } else {
                                if (roomResult != null && roomResult.isSuccess()) {
                                    enterRoom(roomResult.getData());
                                } else if (roomResult != null && !roomResult.isSuccess()) {
                                    showMessage(roomResult.getError());
                                } else {
                                    showMessage("");
                                }
                            }
                        });
                break;
            case R.id.ll_user_room:
                // roomInfo is filled by updateRoomEntry after bindUserInfo runs; until then the
                // click does nothing.
                if (roomInfo != null) {
                    LogUtil.i(Launcher.TAG, "" + roomInfo.getUid());
                    AVRoomActivity.start(this, roomInfo.getUid(), roomInfo.getType());
                }
                break;
            case R.id.iv_user_back:
                finish();
                break;
            case R.id.iv_edit:
                // The same icon edits the viewer's own profile or opens block/report for others,
                // depending on userRelation.
                showActionDialog(userRelation);
                break;
            case R.id.attention_layout://关注&取消关注
                if (isAttention) {
                    // The confirmation text warns that unfollowing ends the friendship only when
                    // the user is an IM friend; otherwise it stays empty.
                    String confirmContent = "";
                    if (IMFriendModel.get().isMyFriend(String.valueOf(userInfo.getUid()))) {
                        confirmContent = "取消关注将不再是好友关系，确定取消关注？";
                    }
                    getDialogManager().showOkCancelDialog(confirmContent, true,
                            new DialogManager.DialogActionListener() {
                                @Override
                                public void onCancel() {
                                    getDialogManager().dismissDialog();
                                }

                                @Override
                                public void onOk() {
                                    getDialogManager().dismissDialog();
                                    getDialogManager().showProgressDialog(activity, getString(R.string.waiting_text));
                                    // Unfollows; the progress dialog is dismissed and the button
                                    // updated when the matching PraiseEvent reaches onPraise.
                                    PraiseModel.get().praise(userInfo.getUid(), false).subscribe();
                                }
                            });
                } else {
                    if (userInfo != null) {
                        getDialogManager().showProgressDialog(activity, getString(R.string.waiting_text));
                        PraiseModel.get().praise(userInfo.getUid(), true).subscribe();
                    }
                }
                break;
            case R.id.send_msg_layout://发消息
                // When the IM user is already cached the chat opens at once; otherwise the user is
                // fetched first, and any failure code shows a toast instead.
                if (NimUserInfoCache.getInstance().getUserInfo(String.valueOf(userId)) != null) {
                    NimP2PMessageActivity.start(this, String.valueOf(userId));
                } else {
                    NimUserInfoCache.getInstance().getUserInfoFromRemote(String.valueOf(userId), new RequestCallbackWrapper<NimUserInfo>() {
                        @Override
                        public void onResult(int code, NimUserInfo result, Throwable exception) {
                            if (code == ResponseCode.RES_SUCCESS) {
                                NimP2PMessageActivity.start(activity, String.valueOf(userId));
                            } else {
                                toast("");
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Flips playState between 0 and 1; starting installs this screen's player in the shared
     * manager if another one is active, then plays the user's voice URL.
     */
    private void togglePlayback() {
        if (playState == 0) {
            playState = 1;
            audioPlayer.setDataSource(userInfo.getUserVoice());
            if (audioPlayer != audioManager.getPlayer()) {
                audioManager.setPlayer(audioPlayer);
            }
            audioManager.play();
        } else if (playState == 1) {
            playState = 0;
            audioManager.stopPlay();
        }
        updatePlayButton();
    }

    /**
     * Picks the play icon for state 0 and the stop icon for state 1; any other value leaves the
     * current icon unchanged.
     */
    private void updatePlayButton() {
        Drawable drawable = null;
        if (playState == 0) {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_user_info_play);
        } else if (playState == 1) {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_user_info_stop);
        }
        if (drawable != null) {
            mBinding.tvDuration.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Completion, interruption and errors all reset playState to 0, so the next tap on the
     * duration label starts playback again.
     */
    OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPrepared() {

        }

        @Override
        public void onCompletion() {
            playState = 0;
            updatePlayButton();
        }

        @Override
        public void onInterrupt() {
            playState = 0;
            updatePlayButton();
        }

        @Override
        public void onError(String s) {
            playState = 0;
            updatePlayButton();
        }

        @Override
        public void onPlaying(long l) {

        }
    };

    /**
     * shouldBeVisible equals isValid. The row is shown only when the room object exists, reports
     * itself valid and the profile is not the viewer's own; for example a valid room on one's own
     * profile stays hidden.
     */
    public void updateRoomEntry(RoomInfo infoRoom) {
        final boolean isValid = infoRoom != null;
        final boolean shouldBeVisible = true && isValid;
        if (!isValid) {
            updateAttentionVisible(false);
        } else {
            // A newer copy of the same room replaces the saved one, while a different roomId is
            // ignored once a room is saved.
            if (this.roomInfo != null && this.roomInfo.getRoomId() == infoRoom.getRoomId()) {
                this.roomInfo = infoRoom;
            } else if (this.roomInfo == null) {
                this.roomInfo = infoRoom;
            }
            updateAttentionVisible(!infoRoom.isValid() || userRelation == 1 ? false : shouldBeVisible);
        }
    }

    /**
     * A room uid of 0 or less means the user is in no room; if the viewer is already in that
     * user's room a toast says so, otherwise the room is opened.
     */
    public void enterRoom(RoomInfo roomInfo) {
        getDialogManager().dismissDialog();
        RoomInfo currentRoom = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null && roomInfo.getUid() > 0) {
            if (currentRoom != null && currentRoom.getUid() == roomInfo.getUid()) {
                toast("已经和对方在同一个房间");
            } else {
                AVRoomActivity.start(this, roomInfo.getUid(), roomInfo.getType());
            }
        } else {
            toast("对方不在房间内");
        }
    }

    /**
     * Dismisses any progress dialog before toasting, so it ends both the room lookup and other
     * waits.
     */
    public void showMessage(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsLiked(IsLikedEvent event) {
        // Only the result for this profile's uid changes the button.
        if (event.likedUid == userId) {
            updateAttentionButton(event.isLiked);
        }
    }

    /**
     * Stores the new follow state and updates the icon, text and padding; the 5dp padding is used
     * only beside the "follow" icon.
     */
    private void updateAttentionButton(boolean isAttention) {
        this.isAttention = isAttention;
        attentionView.setCompoundDrawablesWithIntrinsicBounds(isAttention ? attentionDoneIcon : newAttentionIcon, null, null, null);
        attentionView.setCompoundDrawablePadding(isAttention ? 0 : DensityUtil.dip2px(this, 5.0F));
        attentionView.setText(isAttention ? getString(R.string.already_attention) : getString(R.string.attention));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraise(PraiseEvent praiseEvent) {
        // Events for other uids, and any event while viewing one's own profile, are ignored.
        if (praiseEvent.getLikedUid() != userId || userId == AuthModel.get().getCurrentUid()) {
            return;
        }
        // The progress dialog is dismissed on both success and failure; only success changes the
        // follow state.
        if (praiseEvent.isFailed()) {
            getDialogManager().dismissDialog();
            toast(praiseEvent.getError());
        } else {
            getDialogManager().dismissDialog();
            toast(praiseEvent.isPraise() ? R.string.fan_success : R.string.cancel_fan_success);
            updateAttentionButton(praiseEvent.isPraise());
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering ends event delivery; then playback is stopped, the listener detached from
        // the player and the manager released.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (audioManager.isPlaying()) {
            audioManager.stopPlay();
        }
        if (playListener != null) {
            playListener = null;
        }
        if (audioPlayer != null) {
            audioPlayer.setOnPlayListener(null);
        }

        if (audioManager != null) {
            audioManager.release();
        }
        // Stops the car animation if it is still running when the screen is destroyed.
        if (mBinding.svgaCar.isAnimating()) {
            mBinding.svgaCar.clearAnimation();
        }
    }

    public static final class Launcher {

        /**
         * Used as the log tag when the room row is clicked.
         */
        public static final String TAG = UserInfoActivity.class.getSimpleName();

        /**
         * Passes the uid as "userId" and sets "from" to 2 when started from the family home,
         * member list or member search screens, and to 1 otherwise; the value reaches
         * UserInfoFragment.
         */
        public static void start(Context context, long uid) {
            Intent intent = new Intent(context, UserInfoActivity.class);
            intent.putExtra("userId", uid);
            int currentPage = 1;
            if (context instanceof FamilyHomeActivity ||
                    context instanceof FamilyMemberListActivity ||
                    context instanceof FamilyMemberSearchActivity){
                currentPage = 2;
            }
            intent.putExtra("from", currentPage);
            context.startActivity(intent);
        }
    }
}

/*
 * Drives the main screen of a live audio room: a header with title, ID and online count, a
 * ViewPager whose one page is the game fragment, and overlays for car entrance animations, gift
 * and magic effects and treasure-box prize banners. Room data is read from the shared
 * AvRoomDataManager singleton, and refreshRoomInfo rebuilds the header when chat room events
 * report changes. Events arrive through IMNetEaseManager's chat room observable, which initiate
 * subscribes to for box prizes and each onResume subscribes to for the rest, both through
 * bindToLifecycle. Car effects and box prizes each play one at a time from their own list: the
 * first is advanced by the SVGA finish callback and the second by a six-second timer.
 */
package com.dratavan.erban.avroom.contribute;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.coorchice.library.SuperTextView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.AppNavigator;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.RoomOnlineUserActivity;
import com.dratavan.erban.avroom.adapter.FragmentListPagerAdapter;
import com.dratavan.erban.avroom.helper.RoomViewModel;
import com.dratavan.erban.avroom.presenter.HomePartyPresenter;
import com.dratavan.erban.avroom.widget.GiftV2View;
import com.dratavan.erban.avroom.widget.MessageView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.databinding.RoomDetailBinding;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.widget.DialogButton;
import com.dratavan.erban.ui.widget.ShareDialog;
import com.dratavan.erban.utils.EmojiFilter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.bean.MultiGiftReceiveInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomInfoAttachment;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.share.ShareModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RoomMainFragment extends BaseActionFragment implements View.OnClickListener, ShareDialog.ShareListener {

    /**
     * Index of the last page selected in the ViewPager, written by PageChangeListener.
     */
    public int currentPage;
    /**
     * -1 means no previous page is recorded. PageChangeListener reads it to choose a user tab and
     * resets it to -1 after each selection.
     */
    public int lastPage = -1;
    private ViewPager viewPager;
    private RoomUserTabFragment userTabFragment;

    private AvRoomGameFragment gameFragment;

    private TextView roomTitleView;
    private TextView roomIdView;

    private ImageView roomMoreView;
    private ImageView roomShareView;
    private ImageView roomBackView;
    private AppCompatImageView goodNumberView;
    /**
     * Read from the ROOM_UID argument in onInitArguments; stays 0 when no bundle or key was given.
     */
    private long roomUid;
    private GiftV2View giftView;
    /**
     * Inflated into giftView by the first gift or magic event that arrives while the fragment is
     * resumed.
     */
    private ViewStub giftViewStub;
    // 主页车特效展示
    private SVGAImageView carSvgaView;
    /**
     * True from the start of playCarSvga until the animation finishes or the parse fails. Because
     * parsing is asynchronous, isAnimating alone is still false during a download, and this flag
     * keeps a second effect from starting then.
     */
    private boolean carPlaying;
    private SVGAParser svgaParser;
    /**
     * Owner info comes from the user cache and may be null, in which case the header shows ID 0.
     */
    private UserInfo ownerInfo;

    private RoomDetailBinding binding;

    private Animation boxNotifyAnim;
    /**
     * Prize messages in arrival order; the head is the message being shown or about to be shown.
     */
    private List<ChatRoomMessage> boxMessages;
    /**
     * The interval completes once the list empties, but the reference is kept, so
     * enqueueBoxMessage also checks the list size to decide whether to start a new one.
     */
    private Disposable boxDisposable;
    /**
     * Set when a new timer starts so that its first tick shows the head without removing it;
     * cleared after every tick.
     */
    private boolean boxShowing;

    public static RoomMainFragment newInstance(long roomUid){
        RoomMainFragment roomMainFragment = new RoomMainFragment();
        Bundle bundle=new Bundle();
        // The key must match the one read back in onInitArguments, where a missing key yields 0.
        bundle.putLong("ROOM_UID",roomUid);
        roomMainFragment.setArguments(bundle);
        return roomMainFragment;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        roomTitleView.setText("");
        viewPager.setCurrentItem(0);
        setRoomHeader(0, 0);
        if(gameFragment != null) {
            gameFragment.onNewIntent(intent);
        }
        if(userTabFragment != null) {
            userTabFragment.onNewIntent(intent);
        }
    }

    private ShareDialog shareDialog;

    private void setRoomHeader(long userId, int onlineNum) {
        // HTML is used so that only the count part is colored. For example, userId 12345 and
        // onlineNum 8 produce "ID:12345  8人在线>", with "8人在线>" in #FF894F.
        String text = "ID:" + userId + "  <font color='#FF894F'>" + onlineNum + "人在线></font>";
        roomIdView.setText(Html.fromHtml(text));
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        if (bundle != null) {
            roomUid = bundle.getLong("ROOM_UID", 0);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_chatroom_game_main;
    }

    @Override
    public void onFindViews() {
        binding = DataBindingUtil.bind(mView);
        binding.ivKtvTreasureBox.setVisibility(View.GONE);
        roomTitleView = mView.findViewById(R.id.room_title);
        roomMoreView = mView.findViewById(R.id.room_more);
        roomShareView = mView.findViewById(R.id.iv_room_share);
        roomIdView = mView.findViewById(R.id.room_id);
        roomBackView = mView.findViewById(R.id.room_back);
        carSvgaView = mView.findViewById(R.id.room_car_svga);
        giftViewStub = mView.findViewById(R.id.vs_gift_view);
        viewPager = mView.findViewById(R.id.viewpager);
        goodNumberView = mView.findViewById(R.id.iv_good_number);
        svgaParser = new SVGAParser(mContext);
        carSvgaView.setVisibility(View.GONE);
        carSvgaView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onFinished() {
                carPlaying = false;
                if (CollectionUtils.isEmpty(carEffectQueue)) {
                    carSvgaView.setVisibility(View.GONE);
                } else {
                    carEffectQueue.remove(0);
                    if (!CollectionUtils.isEmpty(carEffectQueue)) {
                        playCarSvga(carEffectQueue.get(0));
                    }
                }
            }

            @Override
            public void onRepeat() {
            }
        });
    }

    /**
     * Pending car effect URLs, with the playing effect at the head. Effects are queued only while
     * mIsNeedGiftEffect is on, and playCarSvga requires the same flag.
     */
    private List<String> carEffectQueue = new ArrayList<>();

    /**
     * For the local user (self true), the effect comes from fetched user info and is used only
     * when a car is in use with status 3. A car-play room message carrying the car, uid and
     * nickname is then sent. For other users, the effect URL comes from the event itself.
     */
    private void showCarEffect(String uid, String effect, boolean self) {
        if (self) {
            UserModel.get().getUserInfo(Long.valueOf(uid), true).subscribe(userInfo -> {
                if (userInfo != null && userInfo.getCarInfo() != null && userInfo.getCarInfo().isUsing() && userInfo.getCarInfo().getStatus() == 3) {
                    if (AvRoomDataManager.get().mIsNeedGiftEffect) {
                        carEffectQueue.add(userInfo.getCarInfo().getEffect());
                    }
                    // The new effect is queued first and started here only when nothing is parsing
                    // or animating. Otherwise onFinished reaches it once the effects ahead of it
                    // are done.
                    if (!carSvgaView.isAnimating()&&!carPlaying) {
                        playCarSvga(userInfo.getCarInfo().getEffect());
                    }
                    IMNetEaseManager.get().sendCarPlayRoomMsgBySdk(userInfo.getCarInfo(), userInfo.getUid(), userInfo.getNick()).subscribe();
                }
            });
        } else {
            if (!TextUtils.isEmpty(effect)) {
                if (AvRoomDataManager.get().mIsNeedGiftEffect) {
                    carEffectQueue.add(effect);
                }
                if (!carSvgaView.isAnimating()&&!carPlaying) {
                    playCarSvga(effect);
                }
            }
        }
    }

    private void playCarSvga(String effect) {
        // Returns without touching the queue when the URL is empty or effects are turned off,
        // leaving carPlaying unchanged.
        if (TextUtils.isEmpty(effect)) return;
        if (!AvRoomDataManager.get().mIsNeedGiftEffect) return;
        // Set before the asynchronous parse so that showCarEffect does not start another effect
        // while the download is running.
        carPlaying = true;
        try {
            svgaParser.parse(new URL(effect), new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    carSvgaView.setVisibility(View.VISIBLE);
                    // A single loop makes onFinished fire after one play. Clearing after stop
                    // removes the last frame from the view.
                    carSvgaView.setLoops(1);
                    carSvgaView.setClearsAfterStop(true);
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    carSvgaView.setImageDrawable(drawable);
                    carSvgaView.startAnimation();
                }

                @Override
                public void onError() {
                    // On a failed parse or a bad URL the flag is reset, the failed head is dropped
                    // and the next queued effect, if any, is started.
                    carPlaying = false;
                    carSvgaView.setVisibility(View.GONE);
                    if (!CollectionUtils.isEmpty(carEffectQueue)) {
                        carEffectQueue.remove(0);
                        if (!CollectionUtils.isEmpty(carEffectQueue)) {
                            playCarSvga(carEffectQueue.get(0));
                        }
                    }
                }
            });
        } catch (MalformedURLException e) {
            // A malformed URL is handled the same way as a parse error: the flag is reset, the bad
            // head is dropped and the next effect is tried.
            carPlaying = false;
            e.printStackTrace();
            if (!CollectionUtils.isEmpty(carEffectQueue)) {
                carEffectQueue.remove(0);
                if (!CollectionUtils.isEmpty(carEffectQueue)) {
                    playCarSvga(carEffectQueue.get(0));
                }
            }
        }
    }

    @Override
    public void onSetListener() {
        roomMoreView.setOnClickListener(this);
        roomIdView.setOnClickListener(this);
        roomBackView.setOnClickListener(this);
        roomShareView.setOnClickListener(this);
    }

    @Override
    public void initiate() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(gameFragment = new AvRoomGameFragment());
        FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentListPagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
        if (!AvRoomDataManager.get().haveSelfChange && AvRoomDataManager.get().mCurrentRoomInfo != null) {
            AvRoomDataManager.get().mIsNeedGiftEffect = AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect();
        }
        // 事件 49：宝箱中奖消息
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .filter(chatRoomEvent -> chatRoomEvent.getEvent()
                        == 49)
                .subscribe(chatRoomEvent -> {
                    ChatRoomMessage message = chatRoomEvent.getChatRoomMessage();
                    enqueueBoxMessage(message);
                });
        // Runs after the prize subscription. It hides the box first, then follows the
        // activity-scoped RoomViewModel's loading value.
        observeBoxState();
    }

    @Override
    public void onResume() {
        // Refreshes the header and subscribes to chat room events again on every resume. Events
        // 52, 53, 57 and 64 go straight to the show helpers, which check isResumed themselves;
        // events 1, 10 and 51 check it here.
        super.onResume();
        refreshRoomInfo();
        IMNetEaseManager.get().getChatRoomEventObservable().compose(bindToLifecycle()).subscribe(chatRoomEvent -> {
            if (chatRoomEvent != null) {
                switch (chatRoomEvent.getEvent()) {
                    case 1:
                        // Event 1 adds the screen-state notice even when not resumed. Only the
                        // header refresh and the local user's own car effect below need the
                        // fragment to be resumed.
                        addScreenStateMessage();
                        if (isResumed()) {
                            refreshRoomInfo();
                            showCarEffect(String.valueOf(AuthModel.get().getCurrentUid()), null, true);
                        }
                        break;
                    case 10:
                        if (isResumed()) {
                            refreshRoomInfo();
                        }
                        break;
                    case 51:
                        if (isResumed()) {
                            if (chatRoomEvent.mRoomCarMsgAttachment != null) {
                                showCarEffect(null, chatRoomEvent.mRoomCarMsgAttachment.effect, false);
                            }
                        }
                        break;
                    case 52:
                        showGift(chatRoomEvent.getGiftReceiveInfo());
                        break;
                    case 53:
                        showMultiGift(chatRoomEvent.getMultiGiftReceiveInfo());
                        break;
                    case 57:
                        showMagic(chatRoomEvent.getMagicReceivedInfo());
                        break;
                    case 64:
                        showMultiMagic(chatRoomEvent.getMultiMagicReceivedInfo());
                        break;
                }
            }
        });
    }

    private void addScreenStateMessage() {
        // Adds at most one notice: a closed-screen notice when the room's chat screen is closed,
        // otherwise a gift-effect tip when the room has animation effects off. Nothing is added
        // when there is no current room.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen()) {
            RoomInfoAttachment attachment = new RoomInfoAttachment(CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO, CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_CLOSE_SCREEN);
            ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(AvRoomDataManager.get().getRoomId()), attachment);
            chatRoomMessage.setContent("管理员已关闭聊天公屏");
            IMNetEaseManager.get().addCloseScreenMessages(chatRoomMessage);
        } else if (AvRoomDataManager.get().mCurrentRoomInfo != null && !AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect()) {
            ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createTipMessage("");
            chatRoomMessage.setContent("礼物特效");
            IMNetEaseManager.get().addCloseScreenMessages(chatRoomMessage);
        }
    }

    private void refreshRoomViews() {
        // The header ID needs the owner's ErbanNo. Without cached owner info it shows 0 and
        // goodNumberView is hidden. The box visibility follows mIsNeedGiftEffect rather than the
        // room data alone. Does nothing when there is no current room.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            if (ownerInfo != null) {
                setRoomHeader(ownerInfo.getErbanNo(), roomInfo.onlineNum);
                goodNumberView.setVisibility(ownerInfo.isHasPrettyErbanNo() ? View.VISIBLE : View.GONE);
            } else {
                setRoomHeader(0, roomInfo.onlineNum);
                goodNumberView.setVisibility(View.GONE);
            }
            binding.setRoomInfo(roomInfo);
            binding.setBoxVisible(AvRoomDataManager.get().mIsNeedGiftEffect);
        }
    }

    public void refreshRoomInfo() {
        // Re-reads the current room. It syncs mIsNeedGiftEffect unless haveSelfChange is set, and
        // looks the owner up in the user cache, which may return null; refreshRoomViews handles
        // that case. It sets the emoji-filtered title with a lock icon when a room password is
        // non-empty, then fills the header through refreshRoomViews.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            binding.setRoomInfo(roomInfo);
            if (!AvRoomDataManager.get().haveSelfChange) {
                AvRoomDataManager.get().mIsNeedGiftEffect = AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect();
            }
            binding.setBoxVisible(AvRoomDataManager.get().mIsNeedGiftEffect);
            ownerInfo = UserModel.get().getCacheUserInfoByUid(roomInfo.getUid());
            roomTitleView.setText(EmojiFilter.filterEmoji(roomInfo.getTitle()));
            if (!StringUtil.isEmpty(roomInfo.getRoomPwd())) {
                roomTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_room_lock), null);
            } else {
                roomTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            refreshRoomViews();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_id:
                //房间用户列表
                RoomOnlineUserActivity.start(getActivity());
                break;
            case R.id.room_more:
                showMoreMenu();
                break;
            case R.id.iv_room_share:
                // A showing share dialog is dismissed and a new one is built on each click, so
                // shareDialog refers to the latest dialog.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareDialog = new ShareDialog(getActivity());
                shareDialog.setListener(this);
                shareDialog.show();
                break;
            case R.id.room_back:
                ((AVRoomActivity) getActivity()).onBackPressed();
                break;
            default:
                break;
        }
    }

    private void showMoreMenu() {
        // Offers exit, minimize and report. Minimize reuses the activity's back handling, and
        // report needs a current room. The menu appears only when the host BaseMvpActivity returns
        // a dialog manager.
        List<DialogButton> dialogButtons = new ArrayList<>();

        DialogButton exitRoomButtons = new DialogButton("退出房间", new ExitRoomListener());
        DialogButton mini = new DialogButton("最小化房间", new DialogButton.OnButtonClickListener() {
            @Override
            public void onClick() {
                ((AVRoomActivity) getActivity()).onBackPressed();
            }
        });
        DialogButton report = new DialogButton("举报房间", new DialogButton.OnButtonClickListener() {
            @Override
            public void onClick() {
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo != null) {
                    AppNavigator.startReport(mContext, roomInfo.getUid());
                }
            }
        });
        dialogButtons.add(exitRoomButtons);
        dialogButtons.add(mini);
        dialogButtons.add(report);
        DialogManager dialogManager = ((BaseMvpActivity) getActivity()).getDialogManager();
        if (dialogManager != null) {
            dialogManager.showCommonPopupDialog(dialogButtons, "取消");
        }
    }

    @Override
    public void onDefaultShare() {
        // Closes the dialog created in onClick before opening friend selection.
        shareDialog.dismiss();
        SelectFriendActivity.startSelectFriend(getActivity());
    }

    @Override
    public void onPlatformChosen(Platform platform) {
        // Shares the current room's uid and title to the chosen platform and does nothing without
        // a current room. The stream is bound until DESTROY, and the dialog manager's dialog is
        // dismissed after either success or error.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            ShareModel.get().shareRoom(platform, roomInfo.getUid(), roomInfo.getTitle())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .doAfterTerminate(() -> {
                        getDialogManager().dismissDialog();
                    })
                    .subscribe(new SingleObserver() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(Object value) {
                            // The success value is cast to String, so shareRoom must emit one.
                            showToast((String) value);
                        }

                        public void showToast(String message) {
                            RoomMainFragment.this.toast(message);
                        }

                        @Override
                        public void onError(Throwable e) {
                            RoomMainFragment.this.toast(e.getMessage());
                        }
                    });
        }
    }

    @Override
    public void showActions(List<ActionDialogInfo> infos) {
        // Actions are dropped when the game fragment is missing or not attached.
        if (gameFragment == null || !gameFragment.isAdded()) return;
        gameFragment.showActionDialogs(infos);
    }

    @Override
    public void onDestroy() {
        if (carSvgaView.isAnimating()) {
            carSvgaView.clearAnimation();
        }
        if (giftView != null) {
            giftView.release();
        }
        super.onDestroy();
        if (boxDisposable != null) {
            boxDisposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the game fragment, which initiate creates.
        gameFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemSelected(int nextPos) {
        super.onItemSelected(nextPos);
        refreshRoomViews();
    }

    private void showMultiGift(MultiGiftReceiveInfo info) {
        // Each of the four show helpers ignores null info and events that arrive while not
        // resumed. Each inflates the stub on first use and then delegates. A ViewStub inflates
        // only once, so giftView caches the result for every later call.
        if (info == null) return;
        if (!isResumed()) return;
        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.showMultiGift(info);
    }

    private void showGift(GiftReceiveInfo info) {
        if (info == null) return;
        if (!isResumed()) return;
        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.showGift(info);
    }

    private void showMagic(MagicReceivedInfo info) {
        if (info == null) return;
        if (!isResumed()) return;
        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.showMagic(info);
    }

    private void showMultiMagic(MultiMagicReceivedInfo info) {
        if (info == null) return;
        if (!isResumed()) return;
        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.showMultiMagic(info);
    }

    private void enqueueBoxMessage(ChatRoomMessage message) {
        // A new timer starts when none has been created or the list has just gone from empty to
        // one message. Otherwise the running timer picks up the message on a later tick. For
        // example, if B arrives while A is showing, the size is 2, so no timer starts and B
        // appears on the next six-second tick.
        if (boxMessages == null) {
            boxMessages = new ArrayList<>();
        }
        boxMessages.add(message);
        if (boxDisposable == null
                || boxMessages.size() == 1) {
            boxShowing = true;
            // The interval fires at 0s and then every 6s. On each tick the head is removed only if
            // boxShowing is false, and whatever is then at the head is shown. With A and B queued:
            // at 0s A shows, at 6s A is removed and B shows, at 12s B is removed and nothing
            // shows. The ticks stop once the list is empty; the next add restarts them.
            boxDisposable = Observable.interval(0L, 6L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(tick -> {
                        if (boxMessages.size() > 0
                                && !boxShowing) {
                            boxMessages.remove(0);
                        }
                        boxShowing = false;
                    })
                    .takeWhile(tick -> boxMessages.size() > 0
                            && boxMessages.get(0) != null)
                    .subscribe(tick -> showBoxNotify(boxMessages.get
                            (0)));
        }
    }

    private void showBoxNotify(ChatRoomMessage message) {
        // Builds a banner from the prize attachment's nick and prize name, each in its own color.
        // The message's attachment is cast to RoomBoxPrizeAttachment, so only such messages may be
        // queued. The banner replaces anything already in flBoxNotify.
        SuperTextView box = (SuperTextView) LayoutInflater
                .from(mContext)
                .inflate(R.layout.layout_box_notify, null);
        RoomBoxPrizeAttachment attachment = (RoomBoxPrizeAttachment) message.getAttachment();
        box.setText(
                new MessageView.SpannableBuilder(box)
                        .appendText("厉害了! ", new
                                ForegroundColorSpan(0x80FFFFFF))
                        .appendText(
                                attachment.getNick() + " ", new ForegroundColorSpan(0xFFFFD557))
                        .appendText("砸金蛋获得 ", new ForegroundColorSpan(0x80FFFFFF))
                        .appendText(attachment.getPrizeName(), new ForegroundColorSpan(0xFFFFFFFF))
                        .build());
        // The animation is loaded once and reused for every banner. Its listener is set again on
        // each call, replacing the previous one, and hides the container when the animation ends.
        if (boxNotifyAnim == null) {
            boxNotifyAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_box_notify);
        }
        binding.flBoxNotify.removeAllViews();
        binding.flBoxNotify.setVisibility(View.VISIBLE);
        binding.flBoxNotify.addView(box);
        binding.flBoxNotify.startAnimation(boxNotifyAnim);
        boxNotifyAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.flBoxNotify.removeAllViews();
                binding.flBoxNotify.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void observeBoxState() {
        // default hide box
        updateBoxVisible(false);
        if (getActivity() != null) {
            RoomViewModel viewModel = ViewModelProviders.of(getActivity())
                    .get(RoomViewModel.class);
            viewModel.getLoading().observe(this, show -> {
                if (show != null) {
                    updateBoxVisible(show);
                }
            });
        }
    }

    private void updateBoxVisible(boolean show) {
        // The box is shown only when asked and market checking is off. A click opens the treasure
        // box through the game fragment, and the click listener is set again each time the box is
        // shown.
        if (show && !MarketVerifyModel.get().isMarketChecking()) {
            binding.ivKtvTreasureBox.setVisibility(View.VISIBLE);
            binding.ivKtvTreasureBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameFragment != null) {
                        gameFragment.openTreasureBox();
                    }
                }
            });
        } else {
            binding.ivKtvTreasureBox.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the exit path. If KTV is open and the owner is on the mic, a confirmation goes
     * through ExitRoomConfirm. If haveStartDragon is set, a confirmation clears the dragon ball
     * first. Otherwise the room is exited right away.
     */
    class ExitRoomListener implements DialogButton.OnButtonClickListener {

        @Override
        public void onClick() {
            if (AvRoomDataManager.get().isOpenKTV() && AvRoomDataManager.get().isOwnerOnMic()) {
                getDialogManager().showOkCancelDialog("KTV模式下退出房间会移除您已点的所有歌曲,确定进行此操作?", false, new ExitRoomConfirm(this));
            } else if (AvRoomDataManager.get().haveStartDragon) {
                getDialogManager().showOkCancelDialog("你正在龙珠游戏中，此操作代表你放弃本局龙珠展示，确定进行此操作？", false, new DialogManager.DialogActionListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        ((AVRoomActivity) getActivity()).clearDragonBall().subscribe(o -> {

                            new HomePartyPresenter().sendDragonBallNotice();
                            ((AVRoomActivity) getActivity()).exitRoom();
                        }, e -> {
                        });
                    }
                });
            } else {
                ((AVRoomActivity) getActivity()).exitRoom();
            }
        }

        /**
         * ExitRoomConfirm calls this once the KTV confirmation is accepted.
         */
        void exitRoom() {
            ((AVRoomActivity) getActivity()).exitRoom();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Holds the page selected during the current gesture and is cleared when a new drag
         * starts. As a result, an idle state refreshes online data only for a page selected since
         * the last drag began.
         */
        private int scrollPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            this.scrollPage = position;
            currentPage = position;
            if (position == 1 && userTabFragment != null) {
                if (lastPage == 1) {
                    userTabFragment.selectTab(2);
                } else if (lastPage == 0) {
                    userTabFragment.selectTab(1);
                }
            }
            lastPage = -1;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (scrollPage >= 0) {
                    if (userTabFragment != null) {
                        userTabFragment.refreshOnlineFragment(scrollPage);
                    }
                }
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                scrollPage = -1;
            }
        }
    }
}

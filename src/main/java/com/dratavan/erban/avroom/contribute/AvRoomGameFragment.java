/*
 * Runs the user interface inside a game room: the mic seat grid, the message list, the bottom
 * button bar, a text input, a lazily inflated music player and noble welcome banner, dragon-ball
 * controls, and a KTV mode. Views bound in onFindViews are used by onSetListener and initiate, so
 * those three must run in that order. initiate subscribes to chat room events, and handleRoomEvent
 * routes each event code to refresh methods. Those methods read shared state held by
 * AvRoomDataManager and RtcEngineManager, and the presenter does the room and mic work. The
 * ktvModeOn flag selects between applyNormalLayout and applyKtvLayout, and most visibility
 * decisions check it.
 */
package com.dratavan.erban.avroom.contribute;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.AvroomBinding;
import com.dratavan.erban.audio.widget.MusicPlayerView;
import com.dratavan.erban.avroom.BottomViewListener;
import com.dratavan.erban.avroom.KeyboardHeightWatcher;
import com.dratavan.erban.avroom.RoomUserMenu;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.RoomInviteActivity;
import com.dratavan.erban.avroom.activity.RoomRankListActivity;
import com.dratavan.erban.avroom.adapter.MicClickListener;
import com.dratavan.erban.avroom.helper.RoomViewModel;
import com.dratavan.erban.avroom.ktv.KtvMusicManager;
import com.dratavan.erban.avroom.ktv.KtvSelectSongActivity;
import com.dratavan.erban.avroom.ktv.KtvSongListActivity;
import com.dratavan.erban.avroom.ktv.KtvViewHelper;
import com.dratavan.erban.avroom.operation.RoomOperationDialog;
import com.dratavan.erban.avroom.presenter.HomePartyPresenter;
import com.dratavan.erban.avroom.treasurebox.TreasureBoxActivity;
import com.dratavan.erban.avroom.view.MicView;
import com.dratavan.erban.avroom.widget.BottomView;
import com.dratavan.erban.avroom.widget.InputDialog;
import com.dratavan.erban.avroom.widget.MessageView;
import com.dratavan.erban.avroom.widget.MicroView;
import com.dratavan.erban.avroom.widget.UserCardItem;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.DialogButton;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.erban.ui.widget.UserCardDialog;
import com.dratavan.erban.ui.widget.face.EmojiDialog;
import com.dratavan.erban.ui.widget.dialog.OpenNobleDialog;
import com.dratavan.erban.ui.widget.marqueeview.AvRoomNobleWelcomeView;
import com.dratavan.erban.utils.KeyboardUtil;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.manager.RtcEngineManager;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.player.PlayerModel;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.room.bean.DragonBarInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.face.FaceInfo;
import com.dratavan.xchat_android_core.room.ktv.KtvModel;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.event.KtvEvent;
import com.dratavan.xchat_android_core.room.ktv.event.MusicCountEvent;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.AccountUtils;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.ActivityStateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * 游戏房间下的房间
 */
@CreatePresenter(HomePartyPresenter.class)
public class AvRoomGameFragment extends BaseMvpFragment<MicView, HomePartyPresenter> implements View.OnClickListener, MicClickListener, MicView, GiftDialog.GiftSendListener {

    /**
     * Own account id, read from AuthModel in initiate and used in every isOnMic check; it holds
     * the long default of zero until initiate runs.
     */
    private long myUid;
    /**
     * True while the KTV layout is applied. startKtvMode and stopKtvMode run their bodies only
     * when this flips, so repeated refreshes do not re-apply a layout.
     */
    private boolean ktvModeOn = false;
    /**
     * Last public-screen-closed state this fragment acted on. refreshScreenState compares it with
     * the room info so it clears messages only on a real change.
     */
    private boolean screenClosed;
    /**
     * Room owner's cached user info, refreshed in updateMicState; its avatar becomes the music
     * player background.
     */
    private UserInfo roomOwnerInfo;

    private MessageView messageView;

    private BottomView bottomView;
    private RelativeLayout inputLayout;
    private EditText inputEdit;
    private ImageView inputSendButton;

    /**
     * Stays null until musicPlayerStub is inflated. A ViewStub can be inflated only once, so every
     * inflate site checks this field first.
     */
    private MusicPlayerView musicPlayerView;
    private ViewStub musicPlayerStub;

    private MicroView microView;

    /**
     * Inflated from nobleWelcomeStub on first use, guarded by a null check for the same one-time
     * ViewStub reason as musicPlayerView.
     */
    private AvRoomNobleWelcomeView nobleWelcomeView;
    private ViewStub nobleWelcomeStub;

    // 活动弹窗
    private List<ActionDialogInfo> actionDialogs;

    /**
     * Data binding for the root view; its click listener is this fragment, so bound views route
     * their clicks into onClick.
     */
    private AvroomBinding binding;
    /**
     * Subscription to KtvEvent created by startKtvMode and disposed by stopKtvMode or a later
     * startKtvMode.
     */
    private Disposable ktvEventDisposable;

    /**
     * Keyboard listener that only reacts to hiding: it collapses the input layout so the text box
     * does not stay floating after the keyboard goes away.
     */
    private KeyboardHeightWatcher.KeyboardListener micStateListener = new KeyboardHeightWatcher.KeyboardListener() {
        @Override
        public void onKeyboardShown(int height) {
        }

        @Override
        public void onKeyboardHidden(int height) {
            inputLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Created on first face-button click and reset to null on dismiss, so each later click builds
     * a fresh dialog.
     */
    private EmojiDialog emojiDialog = null;
    /**
     * Gift dialog built lazily on gift click and nulled on dismiss, which makes the next click
     * create a new instance.
     */
    private GiftDialog pickerDialog = null;
    /**
     * Chat room event subscription; initiate disposes any previous one before subscribing, and
     * onDestroy disposes it.
     */
    private Disposable roomEventDisposable;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_av_room_game;
    }

    @Override
    public void onFindViews() {
        // Binding must exist before any other field here is touched, because refresh methods reach
        // views through it. The visibility flag starts false, matching the normal (non-KTV)
        // layout.
        binding = DataBindingUtil.bind(mView);
        binding.setLifecycleOwner(this);
        binding.setClickListener(this);
        binding.setVisibilityFlag(false);
        messageView = mView.findViewById(R.id.message_view);
        bottomView = mView.findViewById(R.id.bottom_view);
        inputLayout = mView.findViewById(R.id.input_layout);
        inputEdit = mView.findViewById(R.id.input_edit);
        inputSendButton = mView.findViewById(R.id.input_send);
        musicPlayerStub = mView.findViewById(R.id.vs_music_player);
        // Both resets tie fresh state to the newly inflated view: no player view carries over, and
        // with ktvModeOn false the next refreshRoomViews reapplies the KTV layout to these views
        // if the room has KTV open.
        musicPlayerView = null;
        ktvModeOn = false;
        binding.ivClose.setVisibility(View.GONE);
        microView = mView.findViewById(R.id.micro_view);

        nobleWelcomeStub = mView.findViewById(R.id.vs_avroom_noble_welcome);
        nobleWelcomeView = null;

        // Clicking an account in the message list opens that user's card through showUserCard.
        messageView.setDialogManager(getDialogManager());
        messageView.setClickConsumer(new Consumer<String>() {
            @Override
            public void accept(String account) throws Exception {
                showUserCard(account);
            }
        });
    }

    @Override
    public void onSetListener() {
        // Bottom bar buttons are handled by the inner BottomListener, which reads and changes the
        // same shared mic and mute state as updateMicButtons.
        bottomView.setBottomViewListener(new BottomListener());
        bottomView.setMagicBtnEnable(true);
        inputSendButton.setOnClickListener(this);
        mView.findViewById(R.id.iv_treasure_box).setOnClickListener(this);
        mView.findViewById(R.id.play_together).setOnClickListener(this);
        mView.findViewById(R.id.iv_dragon_start_button).setOnClickListener(this);
        // A touch on the input overlay clears focus, hides the overlay and the keyboard. Returning
        // false lets the touch still reach child views.
        inputLayout.setOnTouchListener((view, event) -> {
            inputEdit.clearFocus();
            inputLayout.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(getActivity(), inputEdit);
            return false;
        });
        // Attaches the keyboard listener to the hosting activity; this needs inputLayout already
        // found in onFindViews.
        registerMicStateListener();
    }

    @Override
    public void initiate() {
        // myUid must be set before applyNormalLayout, refreshRoomViews and updateMicButtons, since
        // all of them call isOnMic(myUid).
        myUid = AuthModel.get().getCurrentUid();
        screenClosed = AvRoomDataManager.get().isCloseScreen();

        // Starts from the normal layout. refreshRoomViews then switches to KTV if the room has it
        // open, and updateMicButtons sets the mic button from current RTC state.
        applyNormalLayout();
        refreshRoomViews();
        updateMicButtons();
        microView.setOnMicroItemClickListener(this);
        // Disposing first keeps one room event subscription even if initiate runs more than once.
        if (roomEventDisposable != null) roomEventDisposable.dispose();
        roomEventDisposable = IMNetEaseManager.get().getChatRoomEventObservable().subscribe((Consumer<RoomEvent>) event -> {
            handleRoomEvent(event);
        });
        // When current room info and a cached queue both exist and this is neither a first entry
        // nor a change of room, the cached mic queue is replayed into the presenter so the seats
        // show at once.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null &&
                IMNetEaseManager.get().mCacheRoomQueueInfo != null &&
                !AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(AvRoomDataManager.get().mCurrentRoomInfo.getUid())) {
            getMvpPresenter().refreshMicQueue(IMNetEaseManager.get().mCacheRoomQueueInfo);
        }
        // Updates the song-count text on each MusicCountEvent. It is observed on the main thread
        // because it touches a view, and it ends at DESTROY_VIEW together with that view.
        RxBus.get().observe(MusicCountEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<MusicCountEvent>) musicCountEvent -> binding.stvText.setText("已点" + musicCountEvent.getCount()));
    }

    /**
     * Dispatches a chat room event by its integer code. A null event and any unlisted code are
     * ignored. Most branches only refresh views from shared managers, while a few also call the
     * presenter or server-side models.
     */
    private void handleRoomEvent(RoomEvent event) {
        if (event == null) return;
        switch (event.getEvent()) {
            case 1://自己进入房间
                com.orhanobut.logger.Logger.i("进入房间事件");
                // Own-entry event: loads this user's info, and if the user has noble info with
                // entry not hidden, sends a noble entry message and shows the welcome banner once
                // sending emits. The view refresh below runs without waiting for that fetch.
                final long uid = myUid;
                UserModel.get().getUserInfo(uid, true).subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        onUserInfo(userInfo);
                    }

                    public void onUserInfo(final UserInfo userInfo) throws Exception {
                        if (userInfo != null && userInfo.getNobleInfo() != null) {
                            if (!userInfo.getNobleInfo().isNobleEnterHide()) {
                                IMNetEaseManager.get().sendNobleInRoomMsgBySdk(userInfo.getNobleInfo(), userInfo.getNick(), userInfo.getUid())
                                        .subscribe(chatRoomMessage -> {
                                            if (nobleWelcomeView == null) {
                                                nobleWelcomeView = (AvRoomNobleWelcomeView) nobleWelcomeStub.inflate();
                                            }
                                            nobleWelcomeView.show(userInfo.getNobleInfo(), userInfo.getNick());
                                        });
                            }
                        }
                    }
                });
                refreshRoomViews();
                updateRemoteMuteButton();
                break;
            case 2://踢出聊天室
                // Only a kick-out whose reason is CHAT_ROOM_INVALID resets the local room state;
                // other reasons change nothing here.
                ChatRoomKickOutEvent kickOutEvent = event.getReason();
                if (kickOutEvent != null && kickOutEvent.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                    clearRoomState();
                }
                break;
            case 4://踢下麦
                // Being removed from the mic ends any dragon-ball round; in KTV mode this user's
                // chosen songs are deleted too, then a toast is shown.
                cleanDragonBar();
                if (ktvModeOn) {
                    KtvMusicManager.INSTANCE.deleteUserAllChooseMusic().subscribe();
                }
                ToastUtils.show(mContext.getResources().getString(R.string.kick_mic));
                break;
            case 5:
                // Codes 5 through 9 carry a mic position or account and are handed to the matching
                // handler methods below.
                requestUpMic(event.getMicPosition());
                break;
            case 6:
                onMicLeft(event.getMicPosition());
                break;
            case 7:
                onMicStatusChanged(event.getMicPosition(), event.getPosState());
                break;
            case 8:
                onUserLeaveRoom(event.getAccount());
                break;
            case 9:
                refreshMicAfterChange(event.getMicPosition());
                break;
            case 10:
                com.orhanobut.logger.Logger.i("房间更新事件");
                // Room update: screen state is checked first so messages are cleared before the
                // views and the remote mute button refresh.
                refreshScreenState();
                refreshRoomViews();
                updateRemoteMuteButton();
                break;
            case 11:
            case 12:
                refreshRoomViews();
                break;
            // Presenter is told the user is in the room before it rebuilds seats from the queue
            // carried by this event.
            case 36:
                getMvpPresenter().notifyUserRoomIn();
                getMvpPresenter().refreshMicQueue(event.getRoomQueueInfo());
                break;
            case 37:
                // Acts only when AvRoomDataManager.isOwner returns true for the event's account:
                // clears the dragon bar, deletes chosen KTV songs in KTV mode, and shows a toast.
                if (AvRoomDataManager.get().isOwner(event.getAccount())) {
                    cleanDragonBar();
                    if (ktvModeOn) {
                        KtvMusicManager.INSTANCE.deleteUserAllChooseMusic().subscribe();
                    }
                    toast(R.string.crowded_down);
                }
                break;
            case 48:
                // Shows the noble welcome banner from the event's attachment, inflating the stub
                // on first use.
                if (event.mRoomNobleMsgAttachment != null) {
                    if (nobleWelcomeView == null)
                        nobleWelcomeView = (AvRoomNobleWelcomeView) nobleWelcomeStub.inflate();
                    nobleWelcomeView.show(event.mRoomNobleMsgAttachment.nobleInfo, event.mRoomNobleMsgAttachment.nick);
                }
                break;
            case 50:
                // Code 50 just redraws the seat grid from current shared data.
                microView.getAdapter().notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when the room's close-screen value differs from screenClosed. Example:
     * screenClosed false, room now closed gives screenClosed true, chat data released with false,
     * messages cleared, presenter told true; a later reopening only tells the presenter false.
     */
    private void refreshScreenState() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null &&
                screenClosed != AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen()) {
            screenClosed = AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen();
            if (screenClosed) {
                AvRoomDataManager.get().chatRoomDataRelease(false);
                binding.messageView.clearMessages();
            }
            getMvpPresenter().setPublicChatClosed(screenClosed);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A ROOM_UID of 0 means no room was given; only a different, non-zero room id resets local
        // state.
        long roomUid = intent.getLongExtra("ROOM_UID", 0L);
        // 不同房间重置
        if (roomUid != 0 && roomUid != AvRoomDataManager.get().mCurrentRoomInfo.getUid()) {
            clearRoomState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Player state may have changed while the fragment was paused, so the view re-reads it.
        if (musicPlayerView != null) {
            musicPlayerView.updateState();
        }
        // If the chat room connection reports LOGINED, the presenter is notified again that the
        // user is in the room.
        ChatRoomStatusChangeData statusChangeData = AvRoomDataManager.get().chatRoomStatusChangeData;
        if (statusChangeData != null && statusChangeData.status == StatusCode.LOGINED) {
            getMvpPresenter().notifyUserRoomIn();
        }
    }

    /**
     * Ends a running dragon-ball round. haveStartDragon is cleared before the asynchronous clear,
     * so a second call made meanwhile does nothing; the gift and send icons hide once the
     * activity's clear emits.
     */
    private void cleanDragonBar() {
        LogUtil.e("cleanDragonBar");
        if (AvRoomDataManager.get().haveStartDragon) {
            AvRoomDataManager.get().haveStartDragon = false;
            ((AVRoomActivity) getActivity()).clearDragonBall()
                    .subscribe(aBoolean -> {
                        binding.ivGift.setVisibility(View.INVISIBLE);
                        binding.ivSend.setVisibility(View.INVISIBLE);
                    });
        }
    }

    /**
     * Stores the campaign list read later by applyNormalLayout and the activity image click. The
     * banner is hidden when the list is empty or market checking is on. In KTV mode it stays
     * hidden, but the first entry's image is still loaded into it.
     */
    public void showActionDialogs(List<ActionDialogInfo> actionDialogInfos) {
        actionDialogs = actionDialogInfos;
        if (CollectionUtils.isEmpty(actionDialogInfos) || MarketVerifyModel.get().isMarketChecking()) {
            binding.ivBack.setVisibility(View.GONE);
        } else {
            if (!ktvModeOn) binding.ivBack.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getContext(), actionDialogInfos.get(0).getAlertWinPic(), binding.ivBack);
        }
    }

    /**
     * Shared reset used on invalid-room kick, switch to another room, and view destruction:
     * empties messages, removes seat faces and releases the player if one was inflated.
     */
    private void clearRoomState() {
        messageView.onReset();
        microView.clearAllFaces();
        if (musicPlayerView != null) {
            musicPlayerView.release();
        }
    }

    private void refreshRoomViews() {
        // Close button shows only when market checking is off, the user is admin or owner, and KTV
        // is closed.
        binding.ivClose.setVisibility((!MarketVerifyModel.get().isMarketChecking() && (AvRoomDataManager.get().isRoomAdmin() || AvRoomDataManager.get()
                .isRoomOwner()) && !AvRoomDataManager.get().isOpenKTV()) ? View.VISIBLE : View.GONE);
        // updateMicState runs before the mode switch, so it still sees the old ktvModeOn. Example:
        // on entering KTV it may show the player, then applyKtvLayout hides it again.
        updateMicState();
        if (AvRoomDataManager.get().isOpenKTV()) {
            startKtvMode();
        } else {
            stopKtvMode();
        }
        if (microView.getAdapter() != null) microView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Syncs the player, dragon views and bottom bar with whether this user holds a seat. Nothing
     * changes when there is no current room info.
     */
    private void updateMicState() {
        boolean isOnMic = AvRoomDataManager.get().isOnMic(myUid);
        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
        if (info != null) {
            roomOwnerInfo = UserModel.get().getCacheUserInfoByUid(info.getUid());
            // The player is inflated only when the owner's info is cached, since its avatar is
            // needed for the background.
            if (roomOwnerInfo != null && isOnMic && !ktvModeOn) {
                if (musicPlayerView == null) {
                    musicPlayerView = (MusicPlayerView) musicPlayerStub.inflate();
                }
                musicPlayerView.setVisibility(View.VISIBLE);
                musicPlayerView.setImageBg(roomOwnerInfo.getAvatar());
            }
            // Visibility is set again outside the block above so the player also hides when the
            // user leaves the mic or KTV starts.
            if (musicPlayerView != null) {
                musicPlayerView.setVisibility(isOnMic && !ktvModeOn ? View.VISIBLE : View.GONE);
            }
            updateDragonViews();
            if (isOnMic) {
                bottomView.showFaceAndMicLayouts();
            } else {
                bottomView.hideFaceAndMicLayouts();
            }
            // The button is shown open when remote audio is not muted, the inverse of
            // isRemoteMute.
            bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
        }
    }

    /**
     * Sets the mic button from role and mute state. No room or audience role: disabled and closed.
     * Own seat muted: disabled and closed. Otherwise enabled, open only when RTC is not muted.
     * Example: seat not muted, isMute true gives enabled but closed.
     */
    private void updateMicButtons() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            if (RtcEngineManager.get().isAudienceRole) {
                bottomView.setMicBtnEnable(false);
                bottomView.setMicBtnOpen(false);
            } else {
                RoomQueueInfo currentMicItem = AvRoomDataManager.get()
                        .getRoomQueueMemberInfoByAccount(String.valueOf(myUid));
                // The seat found by account is re-checked against own uid before its mute flag is
                // trusted.
                if (currentMicItem != null && currentMicItem.mChatRoomMember != null && Objects
                        .equals(String.valueOf(myUid), currentMicItem.mChatRoomMember.getAccount())) {
                    if (currentMicItem.mRoomMicInfo != null && currentMicItem.mRoomMicInfo
                            .isMicMute()) {
                        bottomView.setMicBtnEnable(false);
                        bottomView.setMicBtnOpen(false);
                    } else {
                        if (RtcEngineManager.get().isMute) {
                            bottomView.setMicBtnEnable(true);
                            bottomView.setMicBtnOpen(false);
                        } else {
                            bottomView.setMicBtnEnable(true);
                            bottomView.setMicBtnOpen(true);
                        }
                    }
                } else {
                    // With no matching seat the button still follows the local RTC mute flag.
                    if (RtcEngineManager.get().isMute) {
                        bottomView.setMicBtnEnable(true);
                        bottomView.setMicBtnOpen(false);
                    } else {
                        bottomView.setMicBtnEnable(true);
                        bottomView.setMicBtnOpen(true);
                    }
                }
            }
        } else {
            bottomView.setMicBtnEnable(false);
            bottomView.setMicBtnOpen(false);
        }
    }

    private void updateRemoteMuteButton() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            // Only refreshed while a room is current, so no state is applied to an empty room.
            bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
        }
    }

    public void refreshMicButtons() {
        // Public entry that lets callers outside this class refresh the mic button.
        updateMicButtons();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears room state here because the message and seat views belong to the view being
        // destroyed.
        clearRoomState();
    }

    @Override
    public void onDestroy() {
        // The room event subscription outlives the view and is tied to the fragment itself, so it
        // is released here.
        if (roomEventDisposable != null) {
            roomEventDisposable.dispose();
            roomEventDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids arrive both from the binding's click listener and from listeners set in
        // onSetListener.
        switch (v.getId()) {
            case R.id.stv_ktv_song:
                KtvSongListActivity.start(mContext, false);
                break;
            case R.id.iv_ktv_contribute_list:
            case R.id.contribute_list:
                RoomRankListActivity.start(getActivity());
                break;
            case R.id.activity_img:
                // Opens the first campaign's target page; with no campaigns the click is ignored.
                if (!CollectionUtils.isEmpty(actionDialogs)) {
                    ActionDialogInfo actionDialog = actionDialogs.get(0);
                    CommonWebViewActivity.start(getContext(), actionDialog.getSkipUrl());
                }
                break;
            case R.id.iv_treasure_box:
                openTreasureBox();
                break;
            case R.id.play_together:
                // Ignored while a face animation is playing; otherwise sends the shared face to
                // everyone, or toasts when it has not loaded yet.
                if (!DynamicFaceModel.get().isShowingFace()) {
                    FaceInfo faceInfo = DynamicFaceModel.get().getPlayTogetherFace();
                    if (faceInfo != null)
                        DynamicFaceModel.get().sendAllFace(faceInfo);
                    else
                        toast("加载失败，请重试!");
                }
                break;
            case R.id.play_dragon:
                // play_dragon calls startDragon without checks, so it toggles: a round in progress
                // is cleared, otherwise one is fetched.
                startDragon();
                break;
            case R.id.cancel_dragon:
                ((AVRoomActivity) getActivity()).clearDragonBall()
                        .subscribe(aBoolean -> {
                            binding.ivGift.setVisibility(View.INVISIBLE);
                            binding.ivSend.setVisibility(View.INVISIBLE);
                            getMvpPresenter().sendDragonBallNotice();
                        });
                break;

            case R.id.iv_dragon_start_button:
                // This button only starts a round; it does nothing while one is running.
                if (!AvRoomDataManager.get().haveStartDragon) {
                    startDragon();
                }
                break;
            case R.id.input_send:
                sendInputMessage();
                break;
            default:
                break;
        }
    }

    private void sendInputMessage() {
        // With no current room nothing happens and the typed text stays; with a closed public
        // screen a toast is shown and the text also stays.
        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
        if (info != null) {
            if (info.isCloseScreen()) {
                toast("房间公屏已关闭");
                return;
            }
            getMvpPresenter().sendRoomText(inputEdit.getText().toString());
            // Input is cleared only after the text has been handed to the presenter.
            inputEdit.setText("");
        }
    }

    public void openTreasureBox() {
        // Also public so callers outside this class can open the treasure box screen.
        TreasureBoxActivity.start(getActivity());
    }

    private void startDragon() {
        // A null face list means faces have not loaded yet, so the user gets a toast and nothing
        // else happens.
        List<FaceInfo> list = DynamicFaceModel.get().getFaceInfos();
        if (list == null) {
            toast("龙珠正在准备");
            return;
        }
        FaceInfo faceInfo = null;
        // Linear scan keeping the last face whose id is 40; when none matches, the method does
        // nothing.
        for (FaceInfo face : list) {
            if (face.getId() == 40) {
                faceInfo = face;
            }
        }
        if (faceInfo != null) {
            if (AvRoomDataManager.get().haveStartDragon) {
                // A running round is cleared through the presenter; the icons hide even when the
                // clear reports an error, which is only printed.
                getMvpPresenter().clearDragonBall().subscribe((aBoolean, throwable) -> {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                    binding.ivGift.setVisibility(View.INVISIBLE);
                    binding.ivSend.setVisibility(View.INVISIBLE);
                });
            } else {
                // Otherwise a round is fetched with that face and the icons appear only when the
                // fetch emits.
                getMvpPresenter().fetchDragonBall(faceInfo).subscribe(new Consumer<DragonBarInfo>() {
                    @Override
                    public void accept(DragonBarInfo dragonBarInfo) throws Exception {
                        binding.ivGift.setVisibility(View.VISIBLE);
                        binding.ivSend.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private void registerMicStateListener() {
        // Attaches micStateListener to the activity's keyboard watcher so the input overlay
        // collapses when the keyboard closes.
        KeyboardHeightWatcher.attach(getActivity(), micStateListener);
    }

    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, long targetUid, int giftNum, String despGiftName,
            boolean isUsePack) {
        // 是否可以使用特殊礼物
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Gifts need a current room, whose uid is sent as the room id.
        if (roomInfo == null) {
            return;
        }
        // When the gift is allowed for this user, it is sent and the request is bound to DESTROY.
        // Otherwise a dialog shows the user's noble level against the gift's level.
        if (GiftModel.get().canUseNobleGiftOrNot(giftInfo)) {
            GiftModel.get()
                    .sendRoomGift(giftInfo.getGiftId(), targetUid, roomInfo.getUid(),
                            giftNum, giftInfo.getGoldPrice(),
                            despGiftName, isUsePack)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe();
        } else {
            // Reads the uid again from AuthModel; this local shadows the field.
            long myUid = AuthModel.get().getCurrentUid();
            UserInfo info = UserModel.get().getCacheUserInfoByUid(myUid);
            // Level falls back to 0 when either the cached user info or its noble info is missing.
            // Example: info present, noble info null gives 0.
            int level = (info == null ? 0 : (info.getNobleInfo() == null ? 0 : info.getNobleInfo().getLevel()));
            new OpenNobleDialog(mContext, level, giftInfo.getLevel(), "送该礼物").show();
        }
    }

    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, List<MicMemberInfo> micMemberInfos, int giftNum, String despGiftName, boolean isUsePack) {
        // 是否可以使用特殊礼物
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // Target uids keep the order of the selected mic members.
        final List<Long> targetUids = new ArrayList<>();
        for (int i = 0; i < micMemberInfos.size(); i++) {
            targetUids.add(micMemberInfos.get(i).getUid());
        }
        // Same gating as the single-target send, but one multi-gift request carries all targets.
        if (GiftModel.get().canUseNobleGiftOrNot(giftInfo)) {
            GiftModel.get().sendRoomMultiGift(giftInfo.getGiftId(), targetUids, roomInfo.getUid(),
                    giftNum, giftInfo.getGoldPrice(), despGiftName, isUsePack).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe();
        } else {
            long myUid = AuthModel.get().getCurrentUid();
            UserInfo info = UserModel.get().getCacheUserInfoByUid(myUid);
            int level = (info == null ? 0 : (info.getNobleInfo() == null ? 0 : info.getNobleInfo().getLevel()));
            new OpenNobleDialog(mContext, level, giftInfo.getLevel(), "送该礼物").show();
        }
    }

    @Override
    public void onSendMagicBtnClick(MagicInfo magicInfo, long targetUid) {

    }

    /******************************** MicView Adapter Listener *************************************/
    @Override
    public void onAvatarClick(int micPosition) { // 头像的点击事件

        // Only an occupied seat whose member has a non-empty account opens a user card; empty
        // seats do nothing.
        RoomQueueInfo roomQueueInfo =
                AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
        if (roomQueueInfo != null) {
            if (roomQueueInfo.mChatRoomMember != null) {
                String account = roomQueueInfo.mChatRoomMember.getAccount();
                if (!TextUtils.isEmpty(account)) {
                    showUserCard(account);
                }
            }
        }
    }

    @Override
    public void onMicItemClick(int micPosition, ChatRoomMember chatRoomMember) {
        // Seat clicks are decided by the presenter, which may call back onMicInfo or the
        // confirmation callbacks below.
        getMvpPresenter().onMicPositionClicked(micPosition, chatRoomMember);
    }

    @Override
    public void onMicLockClick(int position) {
        // The lock icon unlocks through the presenter.
        getMvpPresenter().unlockMic(position);
    }

    @Override
    public void onRoomInfoClick() {
        // Only the owner or an admin may edit the room topic; others' clicks are ignored.
        if (!AvRoomDataManager.get().isRoomOwner() && !AvRoomDataManager.get().isRoomAdmin()) {
            return;
        }
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return;
        // The dialog is preset with the current description; confirming unchanged text returns
        // before any request is made.
        InputDialog dialog = new InputDialog(mContext, 2, roomInfo.getRoomDesc());
        dialog.setCallback(new InputDialog.EditCallback() {
            @Override
            public void onTopicConfirmed(String content) {
                if (content.equals(roomInfo.getRoomDesc())) {
                    return;
                }
                RoomSettingModel model = new RoomSettingModel();
                BeanObserver<RoomInfo> observer = new BeanObserver<RoomInfo>() {
                    @Override
                    public void onSuccess(RoomInfo roomInfo) {
                        getDialogManager().dismissDialog();
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        toast(msg);
                        getDialogManager().dismissDialog();
                    }
                };
                // The progress dialog is dismissed in both observer branches, so success and
                // failure each close it.
                getDialogManager().showProgressDialog(mContext);
                // Owner and admin use different endpoints; the admin call also passes the room's
                // uid. Both are bound to the lifecycle.
                if (AvRoomDataManager.get().isRoomOwner()) {
                    model.updateRoomInfo(null, content, null, null, roomInfo.getTagId(),
                            AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(),
                            roomInfo.isHasAnimationEffect(), roomInfo.getAudioQuality())
                            .compose(bindToLifecycle())
                            .subscribe(observer);
                } else if (AvRoomDataManager.get().isRoomAdmin()) {
                    model.updateByAdmin(roomInfo.getUid(), null, content, null, null, roomInfo.getTagId(),
                            AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(),
                            roomInfo.isHasAnimationEffect(), roomInfo.getAudioQuality())
                            .compose(bindToLifecycle())
                            .subscribe(observer);
                }
            }
        });
        dialog.show();
    }

    /******************************* Business King KTV  *******************************/
    //开启KTV模式
    @SuppressLint("CheckResult")
    void openKtvMode() {
        // Requires current room info. On success KTV is applied locally before the open message is
        // sent, and the sent message is added to the local list as well.
        KtvModel.get().openKtvMode(AvRoomDataManager.get().mCurrentRoomInfo.getUid())
                .compose(bindToLifecycle())
                .subscribe(new BeanObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        startKtvMode();
                        KtvViewHelper.sendMusicMessage(CustomAttachment.CUSTOM_MSG_SUB_KTV_OPEN, new MusicInfo())
                                .subscribe(chatRoomMessage -> IMNetEaseManager.get().addMessages(chatRoomMessage), Throwable::printStackTrace);
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        toast(msg);
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void startKtvMode() {
        if (!ktvModeOn) {
            ktvModeOn = true;
            // Switches the seat grid to its KTV form before the layout changes, and resets the
            // music manager's state for the new session.
            binding.microView.openKtv();
            applyKtvLayout();
            KtvMusicManager.INSTANCE.reset();
            // Any earlier subscription is disposed first so at most one KtvEvent listener runs.
            // Only events whose type is 1 reach closeKtvMode, and the subscription also ends at
            // DESTROY_VIEW.
            if (ktvEventDisposable != null) ktvEventDisposable.dispose();
            ktvEventDisposable = RxBus.get().observe(KtvEvent.class)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).filter((Predicate<KtvEvent>) event -> event.getType() == 1)
                    .subscribe((Consumer<KtvEvent>) event -> closeKtvMode());
        }

    }

    private void stopKtvMode() {
        // Reverts the seat grid and layout, and stops listening for KTV close events.
        if (ktvModeOn) {
            ktvModeOn = false;
            binding.microView.closeKtv();
            applyNormalLayout();
            if (ktvEventDisposable != null) ktvEventDisposable.dispose();
        }
    }

    /**
     * Hides normal-mode controls, pauses the shared player when its state is 1, and sets the
     * activity-scoped RoomViewModel loading value to true for any other observer of it.
     */
    private void applyKtvLayout() {
        binding.setVisibilityFlag(true);
        binding.ivMore.setVisibility(View.GONE);
        binding.bottomView.updateKtvButton(true);
        binding.ivBack.setVisibility(View.GONE);
        if (musicPlayerView != null) {
            musicPlayerView.setVisibility(View.GONE);
            // The player is paused only if it was inflated, since an uninflated stub has nothing
            // to pause.
            if (PlayerModel.get().getState() == 1) {
                PlayerModel.get().pause();
            }
        }
        updateDragonViews();
        if (getActivity() != null) {
            ViewModelProviders.of(getActivity()).get(RoomViewModel.class).getLoading().setValue(true);
        }
    }

    /**
     * Mirror of applyKtvLayout. The more button and the campaign banner stay hidden during market
     * checking, and the player returns when the user holds a seat.
     */
    private void applyNormalLayout() {
        binding.setVisibilityFlag(false);
        if (!MarketVerifyModel.get().isMarketChecking()) {
            binding.ivMore.setVisibility(View.VISIBLE);
        }
        binding.bottomView.updateKtvButton(false);
        // Same visibility rule as showActionDialogs, applied to the list stored earlier.
        binding.ivBack.setVisibility(CollectionUtils.isEmpty(actionDialogs) || MarketVerifyModel.get().isMarketChecking() ? View.GONE : View.VISIBLE);
        if (AvRoomDataManager.get().isOnMic(myUid)) {
            if (musicPlayerView == null) {
                musicPlayerView = (MusicPlayerView) musicPlayerStub.inflate();
            }
            musicPlayerView.setVisibility(View.VISIBLE);
        }
        updateDragonViews();
        if (getActivity() != null) {
            ViewModelProviders.of(getActivity()).get(RoomViewModel.class).getLoading().setValue(false);
        }
    }

    /**
     * The dragon area shows only when the room has the dragon game, the user holds a seat, market
     * checking is off and KTV is off. Example: all true with no running round shows the area with
     * gift and send icons invisible.
     */
    private void updateDragonViews() {
        boolean isOnMic = AvRoomDataManager.get().isOnMic(myUid);
        if (AvRoomDataManager.get().hasDragonGame() && isOnMic && !MarketVerifyModel.get().isMarketChecking() && !ktvModeOn) {
            binding.layoutDragon.setVisibility(View.VISIBLE);
            if (AvRoomDataManager.get().haveStartDragon) {
                binding.ivGift.setVisibility(View.VISIBLE);
                binding.ivSend.setVisibility(View.VISIBLE);
            } else {
                binding.ivGift.setVisibility(View.INVISIBLE);
                binding.ivSend.setVisibility(View.INVISIBLE);
            }
        } else {
            binding.layoutDragon.setVisibility(View.GONE);
        }
    }

    private void closeKtvMode() {
        // Reached from a KtvEvent of type 1. On success KTV stops locally, then the room's chosen
        // songs are deleted; on failure the message is toasted and the progress dialog closed.
        getDialogManager().showProgressDialog(mContext);
        KtvModel.get().closeKtvMode(AvRoomDataManager.get().mCurrentRoomInfo.getUid())
                .compose(bindToLifecycle())
                .subscribe(new BeanObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        getDialogManager().dismissDialog();
                        stopKtvMode();
                        KtvMusicManager.INSTANCE.deleteRoomAllChooseMusic().subscribe();
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        toast(msg);
                        getDialogManager().dismissDialog();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //来自邀请上麦回传
        if (requestCode == 200 && resultCode == 100) {
            if (data == null || data.getExtras() == null) return;
            String account = data.getExtras().getString("account");
            if (!TextUtils.isEmpty(account)) {
                int micPosition = data.getExtras().getInt("position", Integer.MIN_VALUE);
                if (micPosition != Integer.MIN_VALUE) {
                    getMvpPresenter().inviteToMic(Long.valueOf(account), micPosition);
                }
            }
        } else if (requestCode == 100 && resultCode == -1) {
            // 聊天室里的转发功能
            // 已选择的联系人/群组
            String sessionId = data.getStringExtra("EXTRA_TARGET_UID");
            String sessionName = data.getStringExtra("EXTRA_TARGET_NAME");
            int sessionType = data.getIntExtra("EXTRA_SESSION_TYPE", 1);
            IMNetEaseManager.get().sendSharingRoomMessage(sessionType, sessionId);
        }
    }

    /**
     * A leaving user on a seat is taken down through the presenter, then every manager entry with
     * that account is removed.
     */
    void onUserLeaveRoom(String account) {
        if (AvRoomDataManager.get().isOnMic(Long.valueOf(account))) {
            int position = AvRoomDataManager.get().getMicPosition(Long.valueOf(account));
            getMvpPresenter().downMic(position, true);
        }
        ListIterator<ChatRoomMember> iterator;
        iterator = AvRoomDataManager.get().mRoomManagerList
                .listIterator();
        while (iterator.hasNext()) {
            ChatRoomMember member = iterator.next();
            if (Objects.equals(member.getAccount(), account)) {
                // Removing through the iterator lets the loop continue without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
        // If the owner left, the stored create member is cleared.
        if (AvRoomDataManager.get().isRoomOwner(account)) {
            AvRoomDataManager.get().mRoomCreateMember = null;
        }
    }

    @Override
    public void hideMicLoading() {
        // Refreshes the mic button and shows the kicked-off-mic toast.
        updateMicButtons();
        toast(R.string.kick_mic);
    }

    void refreshMicAfterChange(int micPosition) {
        // Seat state, button and grid are refreshed in that order; the position argument is not
        // needed for this.
        updateMicState();
        updateMicButtons();
        microView.getAdapter().notifyDataSetChanged();
    }

    void requestUpMic(int micPosition) {
        // Clears mIsNeedOpenMic, asks the presenter to seat this user, and shows a notice dialog
        // only while the activity is still valid.
        AvRoomDataManager.get().mIsNeedOpenMic = false;
        getMvpPresenter().upMic(micPosition, String.valueOf(AuthModel.get().getCurrentUid()), true);
        if (ActivityStateUtils.isValid(getBaseActivity())) {
            ((BaseMvpActivity) getActivity())
                    .getDialogManager()
                    .showOkDialog(getString(R.string.tip_tips), getString(R.string.embrace_on_mic),
                            true, null);
        }
    }

    void onMicLeft(int micPosition) {
        updateMicState();
        updateMicButtons();

        // Removes any face showing on the vacated seat before redrawing the grid.
        binding.microView.clearFaceAt(micPosition);
        microView.getAdapter().notifyDataSetChanged();
    }

    void onMicStatusChanged(int postion, int posState) {
        // Redraws seats and the mic button; the position and state arguments are not read.
        microView.getAdapter().notifyDataSetChanged();
        refreshMicButtons();
    }


    @Override
    public void onMicInfo(final RoomMicInfo info, final int micPosition, final long uid) {
        // Menu order is up mic for the given uid, invite, lock, mute. Lock and mute labels and
        // actions follow the seat's current state.
        List<DialogButton> buttons = new ArrayList<>(4);
        DialogButton invite =
                new DialogButton(
                        getString(R.string.embrace_up_mic),
                        new DialogButton.OnButtonClickListener() {
                            @Override
                            public void onClick() {
                                RoomInviteActivity.start(getActivity(),
                                        micPosition);
                            }
                        });
        // Mute toggles: a muted seat gets an open-mic action, otherwise a close-mic action.
        DialogButton mute = new DialogButton(info.isMicMute() ? getString(R.string.no_forbid_mic) :
                getString(R.string.forbid_mic), new DialogButton.OnButtonClickListener
                () {
            @Override
            public void onClick() {
                if (info.isMicMute()) {
                    getMvpPresenter().openMic(micPosition);
                } else {
                    getMvpPresenter().closeMic(micPosition);
                }
            }
        });
        // Lock toggles the same way; locking also passes the uid.
        DialogButton lock = new DialogButton(info.isMicLock() ? getString(R.string.unlock_mic) :
                getString(R.string.lock_mic), new DialogButton.OnButtonClickListener
                () {
            @Override
            public void onClick() {
                if (info.isMicLock()) {
                    getMvpPresenter().unlockMic(micPosition);
                } else {
                    getMvpPresenter().lockMic(micPosition, uid);
                }
            }
        });
        buttons.add(new DialogButton("上麦", new DialogButton.OnButtonClickListener() {
            @Override
            public void onClick() {
                getMvpPresenter().upMic(micPosition, uid + "", false);
            }
        }));
        buttons.add(invite);
        buttons.add(lock);
        buttons.add(mute);
        getDialogManager().showCommonPopupDialog(buttons, getString(R.string.cancel));
    }

    @Override
    public void onMicRefreshed() {
        // Guarded because the presenter may call this before the views or adapter exist.
        if (microView != null && microView.getAdapter() != null) {
            microView.getAdapter().notifyDataSetChanged();
        }
    }

    /******************************* Room View Like Menu *******************************/
    private void showUserCard(final String account) {
        // Builds the full user menu with this fragment as listener and shows it in a user card for
        // the parsed uid.
        List<UserCardItem> items = RoomUserMenu
                .buildFullMenu(mContext, AccountUtils.parseUid(account), true, true,
                        true, this);
        UserCardDialog userCardDialog = new UserCardDialog(mContext,
                AccountUtils.parseUid(account), items, true);
        userCardDialog.show();
    }

    /******************************* Button Bar and Event Dispatch  *******************************/
    class BottomListener extends BottomViewListener {

        @Override
        public void onMicBtnClick() {
            // Toggles local mute only when this user's seat exists, the seat is not muted and the
            // role is not audience. mIsNeedOpenMic and the RTC mute flag flip together before the
            // button refreshes.
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(AuthModel.get().getCurrentUid()));
            if (roomQueueInfo != null && roomQueueInfo.mRoomMicInfo != null &&
                    !roomQueueInfo.mRoomMicInfo.isMicMute()) {
                if (!RtcEngineManager.get().isAudienceRole) {
                    AvRoomDataManager.get().mIsNeedOpenMic = !AvRoomDataManager.get().mIsNeedOpenMic;
                    RtcEngineManager.get()
                            .setMute(RtcEngineManager.get().isMute ? false : true);
                    updateMicButtons();
                }
            }
        }

        @Override
        public void onFaceBtnClick() {
            // Faces are allowed on a seat or for the owner; others get a toast.
            if (AvRoomDataManager.get().isOnMic(myUid) || AvRoomDataManager.get().isRoomOwner()) {
                if (emojiDialog == null) {
                    emojiDialog = new EmojiDialog(getContext());
                    emojiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            emojiDialog = null;
                        }
                    });
                    emojiDialog.setFaceFilter(new EmojiDialog.FaceFilter() {
                        @Override
                        public List<FaceInfo> filter(List<FaceInfo> items) {
                            // During market checking, faces with ids 24, 17 and 40 are removed
                            // from the given list, which is changed in place and returned.
                            if (MarketVerifyModel.get().isMarketChecking()) {
                                Iterator<FaceInfo> iterator = items.iterator();
                                while (iterator.hasNext()) {
                                    FaceInfo info = iterator.next();
                                    if (info.getId() == 24
                                            || info.getId() == 17 || info.getId() == 40) {
                                        iterator.remove();
                                    }
                                }
                            }
                            return items;
                        }
                    });
                }
                if (!emojiDialog.isShowing()) {
                    emojiDialog.show();
                }
            } else {
                toast("上麦才能发表情哦!");
            }
        }

        @Override
        public void onInputBtnClick() {
            // Shows the overlay, makes the field focusable and focused, then opens the keyboard
            // for it.
            inputLayout.setVisibility(View.VISIBLE);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            KeyboardUtil.showKeyboard(getContext(), inputEdit);
        }


        @Override
        public void onGiftBtnClick() {
            // The dialog reports sends back to this fragment through its GiftSendListener methods.
            if (pickerDialog == null) {
                pickerDialog = new GiftDialog(getContext(),0L,true);
                pickerDialog.setListener(AvRoomGameFragment.this);
                pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pickerDialog = null;
                    }
                });
            }
            // It is not shown if already visible or if the activity is finishing.
            if (!pickerDialog.isShowing() && !getActivity().isFinishing()) {
                pickerDialog.show();
            }
        }

        @Override
        public void onRemoteMuteBtnClick() {
            // Flips remote mute, then re-reads the new flag for the button.
            RtcEngineManager.get().setRemoteMute(!RtcEngineManager.get().isRemoteMute);
            updateRemoteMuteButton();
        }

        @Override
        public void onMoreBtnClick() {
            // A new operation dialog is built on each click.
            RoomOperationDialog dialog = new RoomOperationDialog(mContext);
            dialog.show();
        }

        @Override
        public void onKtvBtnClick() {
            // With KTV off, a confirmation whose OK leads to openKtvMode; with KTV on, the song
            // selection screen opens.
            if (!ktvModeOn) {
                getDialogManager().showOkCancelDialog("是否开启KTV功能？\n开启后所有麦上用户可通过KTV入口点歌", "确定", "取消", new ManagerDialogListener());
            } else {
                KtvSelectSongActivity.launch(mContext, false);
            }
        }
    }

    /**
     * OK opens KTV mode; cancel does nothing.
     */
    private class ManagerDialogListener implements DialogManager.DialogActionListener {
        @Override
        public void onCancel() {

        }

        @Override
        public void onOk() {
            openKtvMode();
        }
    }

    /**
     * Holds the seat-change arguments so OK can run performMicSwitch with them; cancel does
     * nothing.
     */
    private class ChangeMicConfirmCallback implements DialogManager.DialogActionListener {
        private RoomInfo roomInfo;
        private boolean openMic;
        private String account;
        private int micPosition;

        ChangeMicConfirmCallback(AvRoomGameFragment fragment, int micPosition, String account, boolean openMic, RoomInfo roomInfo) {
            this.roomInfo = roomInfo;
            this.openMic = openMic;
            this.account = account;
            this.micPosition = micPosition;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onOk() {
            performMicSwitch(micPosition, account, openMic, roomInfo);
        }
    }

    /**
     * The user's chosen songs are deleted first, and the seat change is requested only after that
     * deletion emits.
     */
    final void performMicSwitch(int micPosition, String account, boolean openMic, RoomInfo roomInfo) {
        KtvMusicManager.INSTANCE.deleteUserAllChooseMusic()
                .subscribe(aBoolean1 -> getMvpPresenter().requestUpMic(micPosition, account, openMic, roomInfo));

    }

    @Override
    public void onMicUpdated(final int postion, final String account, final boolean fromOpen, final RoomInfo roomInfo) {
        // Confirms leaving the dragon-ball round. On OK the notice is sent after the clear emits,
        // but the seat change is requested at once without waiting for the clear.
        getDialogManager()
                .showOkCancelDialog("你正在龙珠游戏中，此操作代表你放弃本局龙珠展示，确定进行此操作？", false, new DialogManager
                        .DialogActionListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        ((AVRoomActivity) getActivity()).clearDragonBall()
                                .subscribe(aBoolean -> getMvpPresenter().sendDragonBallNotice());
                        getMvpPresenter().requestUpMic(postion, account, fromOpen, roomInfo);
                    }
                });

    }

    @Override
    public void onMicChanged(final int postion, final String account, final boolean fromOpen,
            final RoomInfo roomInfo) {
        // KTV seat change confirmation; OK goes through ChangeMicConfirmCallback, so songs are
        // deleted before the move.
        getDialogManager()
                .showOkCancelDialog("KTV模式下换麦会移除您已点的所有歌曲,确定进行此操作?", "换麦", "取消", new ChangeMicConfirmCallback(this, postion, account, fromOpen, roomInfo));
    }
}

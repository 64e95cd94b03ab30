/*
 * Hosts the public chat hall as a chat room. Once the activity exists, it enters the hall whose id
 * comes from PublicChatHallDataManager and builds a Container that links a message-list module and
 * an input module back to this fragment as their ModuleProxy. Incoming messages, @-mention picks,
 * send-button countdown ticks and gift-animation requests all arrive as EventBus events on the
 * main thread. Outgoing text passes through sendMessage, which may rewrap it as an @-friends
 * custom message and, on success, notify each mentioned account privately. Gifts sent from a user
 * card post a chat-room gift message and queue an animation, and only one animation dialog plays
 * at a time.
 */
package com.dratavan.erban.public_chat_hall.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.chatroom.ChatRoomSessionCustomization;
import com.netease.nim.uikit.business.ait.AitManager;
import com.netease.nim.uikit.business.ait.event.AitContactAddEvent;
import com.netease.nim.uikit.business.ait.event.AitContactDeleteEvent;
import com.netease.nim.uikit.business.chatroom.helper.ChatRoomHelper;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.RoomUserMenu;
import com.dratavan.erban.avroom.widget.UserCardItem;
import com.dratavan.erban.public_chat_hall.event.PublicChatHallAvatarClickEvent;
import com.dratavan.erban.public_chat_hall.event.PublicChatHallSelectFriendEvent;
import com.dratavan.erban.public_chat_hall.module.InputModule;
import com.dratavan.erban.public_chat_hall.module.PublicChatHallMessageModule;
import com.dratavan.erban.public_chat_hall.spam_guard.SayFrequencyLimiter;
import com.dratavan.erban.public_chat_hall.gift_animation.GiftAnimationDialog;
import com.dratavan.erban.ui.gift.listener.OnSendGiftListener;
import com.dratavan.erban.ui.im.actions.ConfirmDialog;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.UserCardDialog;
import com.dratavan.erban.ui.widget.dialog.OpenNobleDialog;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.event.UpdateKnapEvent;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitFriendsAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitMeAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.bean.AitFriendsInfo;
import com.dratavan.xchat_android_core.public_chat_hall.bean.AitMeInfo;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallMsgCountingDownEvent;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallMsgIncomingEvent;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallPlayGiftAnimationEvent;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.public_chat_hall.model.PublicChatHallModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.LoginUserInfoUpdateEvent;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing ModuleProxy lets the Container shared by both modules route sending, panel expand
 * and collapse, footer clicks and long-click checks back into this fragment.
 */
public class PublicChatHallMessageFragment extends TFragment implements ModuleProxy {

    protected View rootView; // 根布局
    private String roomId; // 聊天室id
    protected PublicChatHallMessageModule messageModule; // 消息收发模块
    protected InputModule inputModule; // 输入模块

    protected AitManager aitManager;
    /**
     * aitAccounts and aitNames are parallel lists, so index i in one matches index i in the other.
     * handleAitFriends appends to both and handleAitDeleteCotact removes the same index from both,
     * which keeps them in step.
     */
    private List<String> aitAccounts = new ArrayList<>();
    private List<String> aitNames = new ArrayList<>();
    /**
     * Holds only the accounts that AitManager has reported as added. sendMessage uses its size to
     * decide whether to build an @ message.
     */
    private Map<String, String> aitContacts = new Hashtable<>();
    /**
     * Static, so every instance shares it. createActions adds its actions only when it is
     * non-null.
     */
    private static ChatRoomSessionCustomization sessionCustomization;
    /**
     * Created in onCreate and disposed in onDestroy. It holds the sendMessage subscription, so a
     * send result that arrives after destruction is dropped.
     */
    private CompositeDisposable disposables;
    /**
     * 触发礼物动画队列
     */
    private volatile LinkedList<PublicChatHallPlayGiftAnimationEvent> giftAnimationQueue = new LinkedList<>();
    /**
     * 礼物动画展示Dialog
     */
    private GiftAnimationDialog giftAnimationDialog;

    public PublicChatHallMessageFragment() {
    }

    public static PublicChatHallMessageFragment newInstance() {
        return new PublicChatHallMessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_public_chat_hall_message, container, false);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onDestroyView unregisters, but the view can be rebuilt without a new onCreate. This
        // re-registers only in that case, because registering twice would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after the activity exists because initModules passes getActivity() and the already
        // inflated rootView to the modules. Each later call reloads the existing modules instead
        // of creating new ones.
        enterRoom(String.valueOf(PublicChatHallDataManager.get().getPublicChatHallId()));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (inputModule != null) {
            inputModule.onPause();
        }
        if (messageModule != null) {
            messageModule.onPause();
        }
        // Clears the SDK's notion of the on-screen session while the fragment is hidden. onResume
        // sets it back to the hall id as a ChatRoom session.
        NIMSDK.getMsgService().setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messageModule != null) {
            messageModule.onResume();
        }
        NIMSDK.getMsgService().setChattingAccount(String.valueOf(PublicChatHallDataManager.get().getPublicChatHallId()), SessionTypeEnum.ChatRoom);
    }

    public boolean handleBackPressed() {
        // Short-circuit order matters here. If collapsing the input panel consumes the press, the
        // message module is never asked. A true result tells the host not to close.
        if (inputModule != null && inputModule.collapse(true) || messageModule != null && messageModule.onBackPressed()) {
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here and also in onDestroyView. Either way, no hall events reach a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (messageModule != null) {
            messageModule.onDestroy();
        }

        if (aitManager != null) {
            aitManager.reset();
        }

        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        // Drops any animations still waiting, so none are chained after destruction.
        if (giftAnimationQueue != null) {
            giftAnimationQueue.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (aitManager != null) {
            // AitManager gets the result first, for its member picker, and then the input module
            // gets the same result.
            aitManager.onActivityResult(requestCode, resultCode, data);
        }

        inputModule.onActivityResult(requestCode, resultCode, data);
    }

    //---------------礼物打赏  相关方法------------------

    /**
     * 监听用户信息更新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginUserInfoUpdateEvent(LoginUserInfoUpdateEvent info) {
        // Lets the input module refresh whatever depends on the login user's data whenever that
        // data changes.
        inputModule.onLoginUserInfoUpdate();
    }
    //--------------------------------------  @我 --------------------------------------------

    private boolean chargeDialogShowing;

    /**
     * 处理从@列表页面中选择的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAitFriends(PublicChatHallSelectFriendEvent event) {
        // Walks uids and userNames by the same index, so userNames must have at least as many
        // entries as uids. A pick is skipped when its name is already in the input or its account
        // is already selected. For example, picking A and B while A is already mentioned adds only
        // B.
        for (int i = 0; i < event.getUids().size(); i++) {
            String account = event.getUids().get(i);
            String uname = event.getUserNames().get(i);
            if (inputModule.hasAitName(uname) || aitAccounts.contains(account)) {
                continue;
            }
            aitAccounts.add(account);
            aitNames.add(uname);
            //输入框内容插入@消息
            aitManager.insertAitMember(account, uname);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAitAddCotact(AitContactAddEvent event) {
        String account = event.getAccount();

        if (account != null) {
            // The name is looked up at the account's index in the parallel lists. An account that
            // was not chosen through handleAitFriends (index -1) is not recorded in aitContacts.
            int index = aitAccounts.indexOf(account);
            if (index != -1) {
                aitContacts.put(account, aitNames.get(index));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAitDeleteCotact(AitContactDeleteEvent event) {
        String account = event.getAccount();
        // Removed from aitContacts first in every case. The matching entries are then dropped from
        // both parallel lists at the same index so they stay aligned.
        aitContacts.remove(account);

        if (account != null) {
            int index = aitAccounts.indexOf(account);
            if (index != -1) {
                aitAccounts.remove(index);
                aitNames.remove(index);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSendMessageButton(PublicChatHallMsgCountingDownEvent event) {
        // Each countdown event refreshes the send button's state.
        inputModule.updateSendButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAvatarClick(PublicChatHallAvatarClickEvent event) {
        // The sender's account is parsed as a long, so it must be numeric. The listener below runs
        // when a gift is sent from the sender's user card.
        List<UserCardItem> items = RoomUserMenu.buildUserMenu(event.getContext(), Long.valueOf(event.getMessage().getFromAccount()), new OnSendGiftListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onSendGiftBtnClick(GiftInfo giftInfo, long targetId, int giftNum, String goldPrice, boolean isSelectGiftPacket) {
                if (giftInfo != null) {
                    // If the current user may not use this noble gift, the else branch opens
                    // OpenNobleDialog with the user's own noble level (0 when unknown) and the
                    // gift's required level.
                    if (GiftModel.get().canUseNobleGiftOrNot(giftInfo)) {
                        GiftModel.get().sendPersonalGiftInPublicChatHall(giftInfo.getGiftId(), targetId, giftNum, goldPrice, isSelectGiftPacket)
                                .doOnError(throwable -> {
                            if (throwable instanceof BalanceNotEnoughExeption) {
                                showChargeDialog();
                            }
                        }).subscribe(giftReceiveInfoServiceResult -> {
                            GiftReceiveInfo giftReceiveInfo = giftReceiveInfoServiceResult.getData();
                            if (giftReceiveInfo != null) {
                                long uid = AuthModel.get().getCurrentUid();
                                UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(uid);
                                if (userInfo != null) {
                                    GiftInfo sentGift = GiftModel.get().findGiftInfoById(giftReceiveInfo.getGiftId());
                                    // Prefers the locally cached gift definition. It falls back to
                                    // the server's gift when that definition is missing or has no
                                    // image URL.
                                    if (sentGift == null || TextUtils.isEmpty(sentGift.getGiftUrl())) {
                                        sentGift = giftReceiveInfo.getGift();
                                    }
                                    String accid = String.valueOf(uid);
                                    // The hall gift attachment carries the sender's uid and nick
                                    // so that other members can render who sent it.
                                    GiftAttachment giftAttachment = new GiftAttachment(CustomAttachment.CUSTOM_MSG_PUBLIC_CHAT_HALL, CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_GIFT);
                                    giftAttachment.setUid(accid);
                                    giftReceiveInfo.setUid(uid);
                                    giftReceiveInfo.setNick(userInfo.getNick());
                                    giftAttachment.setGiftReceiveInfo(giftReceiveInfo);
                                    giftReceiveInfo.setGift(sentGift);
                                    ChatRoomMessage customMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(PublicChatHallDataManager.get().getPublicChatHallId()), giftAttachment);
                                    // sentGift is reassigned above, so the lambda below captures
                                    // this effectively final copy.
                                    GiftInfo finalGiftInfo = sentGift;
                                    PublicChatHallModel.get().sendChatRoomMessage(customMessage, true).subscribe((v, throwable) -> {
                                        if (throwable == null) {
                                            messageModule.onMsgSend(customMessage);
                                            //总价>=66 的礼物触发动画
                                            if (finalGiftInfo.getGoldPrice() * giftReceiveInfo.getGiftNum() >= 66) {
                                                EventBus.getDefault().post(new PublicChatHallPlayGiftAnimationEvent().setGiftReceiveInfo(giftReceiveInfo));
                                            }
                                        } else {
                                            throwable.printStackTrace();
                                        }
                                    });
                                    // Runs as soon as the chat-room send starts, without waiting
                                    // for its result. A backpack gift posts UpdateKnapEvent with
                                    // the count. Otherwise the local gold is reduced by price ×
                                    // count, e.g. 10 × 3 = 30.
                                    if (isSelectGiftPacket) {
                                        EventBus.getDefault().post(new UpdateKnapEvent(giftInfo.getGiftId(), giftNum));
                                    } else {
                                        PayModel.get().minusGold(sentGift.getGoldPrice() * giftNum);
                                    }
                                }
                            }
                        }, Throwable::printStackTrace);
                    } else {
                        long myUid = AuthModel.get().getCurrentUid();
                        UserInfo myUserInfo = UserModel.get().getCacheUserInfoByUid(myUid);
                        int myNobleLev = (myUserInfo == null || myUserInfo.getNobleInfo() == null)
                                ? 0
                                : myUserInfo.getNobleInfo().getLevel();
                        new OpenNobleDialog(getActivity(), myNobleLev, giftInfo.getLevel(), "送该礼物").show();
                    }
                }
            }
        });
        long uid = Long.valueOf(event.getMessage().getFromAccount());
        // The final false argument is passed with the menu items built above.
        UserCardDialog userCardDialog = new UserCardDialog(event.getContext(), uid, items, false);
        userCardDialog.show();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGiftAnimation(PublicChatHallPlayGiftAnimationEvent event) {
        // Every request is queued. If no dialog is showing, the head starts playing at once. If a
        // dialog is showing and the head carries no GiftReceiveInfo, the showing dialog is
        // dismissed early.
        giftAnimationQueue.add(event);
        if (giftAnimationDialog == null || !giftAnimationDialog.isShowing()) {
            showNextGiftAnimation();
        } else {
            PublicChatHallPlayGiftAnimationEvent firstEvent = giftAnimationQueue.peekFirst();
            if (firstEvent.getGiftReceiveInfo() == null) {
                // Skips the dismiss when the activity is finishing or the fragment is destroyed.
                if (getActivity() != null && !getActivity().isFinishing() && !isDestroyed()) {
                    giftAnimationDialog.dismiss();
                }
            }
        }
    }

    /**
     * 展示下一个动画
     */
    private void showNextGiftAnimation() {
        // With an empty queue nothing happens. The dialog is built from the head without removing
        // it, and its dismiss listener pops that head.
        if (giftAnimationQueue.size() != 0) {
            giftAnimationDialog = new GiftAnimationDialog(getContext(), giftAnimationQueue.peekFirst().getGiftReceiveInfo());
            giftAnimationDialog.setOnDismissListener(dialog -> {
                giftAnimationQueue.pollFirst();
                // Chaining continues only while the next head has a GiftReceiveInfo. If the host
                // is gone, the whole queue is cleared instead of showing another dialog.
                PublicChatHallPlayGiftAnimationEvent firstEvent = giftAnimationQueue.peekFirst();
                if (firstEvent != null && firstEvent.getGiftReceiveInfo() != null) {
                    //结束当前动画后,由该对话框自己触发需要播放的下一个动画
                    if (getActivity() != null && !getActivity().isFinishing( ) && !isDestroyed( )) {
                        showNextGiftAnimation();
                    } else {
                        giftAnimationQueue.clear();
                    }
                }
            });
            giftAnimationDialog.show();
        }
    }

    private void showChargeDialog() {
        if (!chargeDialogShowing) {
            chargeDialogShowing = true;
            // OK opens ChargeActivity and Cancel just closes. The flag is reset after any click
            // reaches this callback, so a later balance error can show the dialog again.
            ConfirmDialog.newInstance("余额不足，是否充值", (view, dialog) -> {
                if (view.getId() == R.id.btn_cancel) {
                    dialog.dismiss();
                } else if (view.getId() == R.id.btn_ok) {
                    ChargeActivity.start(getActivity());
                    dialog.dismiss();
                }
                chargeDialogShowing = false;
            }).show(getActivity( ).getFragmentManager(), "charge");
        }
    }

    /**
     * ************************************ 初始化 **********************************
     */

    public void enterRoom(String roomId) {
        // sendMessage later uses roomId for the custom @ message and the remote ext, so it must be
        // set before initModules builds the Container.
        this.roomId = roomId;
        initModules();
    }

    /**
     * 初始化会话模式
     */
    private void initModules() {
        //构造聊天模块
        Container container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this);

        // The first call constructs the module. Later calls reload it with the new Container so
        // the existing views are reused.
        if (messageModule == null) {
            messageModule = new PublicChatHallMessageModule(container, rootView);
        } else {
            messageModule.reload(container);
        }

        if (inputModule == null) {
            //构造输入模块
            inputModule = new InputModule(container, rootView,
                    createActions(), false);
        } else {
            inputModule.reload(container, null);
        }

        // AitManager is created only when both the @ option and the chat-room robot option are on.
        // Otherwise it stays null, and every use below is guarded.
        if (NimUIKitImpl.getOptions().aitEnable) {
            //是否支持机器人消息
            if (NimUIKitImpl.getOptions().aitChatRoomRobot) {
                if (aitManager == null) {
                    //构造@管理器
                    aitManager = new AitManager(getContext(), null, true);
                }
                //关联数据
                inputModule.addAitTextWatcher(aitManager);
                //关联@功能
                aitManager.setTextChangeListener(inputModule);
            }
        }
    }

    //-----------------------------------收消息相关-----------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncomingMsg(PublicChatHallMsgIncomingEvent event) {
        List<ChatRoomMessage> messages = new ArrayList<>();
        // Wraps the single event message in a list because the module takes a batch.
        messages.add(event.getChatRoomMessage());
        messageModule.onIncomingMessage(messages);
    }

// ----------------------------------消息发送相关--------------------------------------------------

    @Override
    public boolean sendMessage(IMMessage msg) {
        // Only chat-room messages are expected here. When any mention is confirmed, the typed
        // message is replaced by a custom @-friends message. Its info carries the room id, the
        // mentioned uids and names, the original text and the new message's uuid.
        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) msg;
        if (aitContacts.size() > 0) {
            AitFriendsAttachment aitFriendsAttachment = new AitFriendsAttachment();
            aitFriendsAttachment.setFirst(CustomAttachment.CUSTOM_MSG_PUBLIC_CHAT_HALL);
            aitFriendsAttachment.setSecond(CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_AIT);
            chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, aitFriendsAttachment);
            AitFriendsInfo aitFriendsInfo = new AitFriendsInfo();
            aitFriendsInfo.setRoomId(roomId);
            aitFriendsInfo.setAtUids(aitAccounts);
            aitFriendsInfo.setAtNames(aitNames);
            aitFriendsInfo.setContent(msg.getContent());
            aitFriendsInfo.setMessageId(chatRoomMessage.getUuid());
            aitFriendsAttachment.setAitFriendsInfo(aitFriendsInfo);
        }
        // remote ext设置
        ChatRoomHelper.buildMemberTypeInRemoteExt(chatRoomMessage, roomId);
        // observeOn moves the result to the main thread so the Toast and list clearing run on the
        // UI thread.
        disposables.add(PublicChatHallModel.get().sendChatRoomMessage(chatRoomMessage, false)
                .observeOn(AndroidSchedulers.mainThread()).subscribe((v, throwable) -> {
                    if (throwable != null) {
                        String err = throwable.getMessage();
                        Toast.makeText(NimUIKit.getContext(), err, Toast.LENGTH_SHORT).show();
                    } else {
                        // After a successful send with mentions, the send is recorded in the
                        // frequency limiter. One private custom message is then sent per mentioned
                        // account, carrying the login user's uid and nick, the hall id, fixed text
                        // and router type 15. For example, mentioning A and B produces two private
                        // messages.
                        if (aitContacts.size() > 0) {
                            SayFrequencyLimiter.recordSay();
                            for (String account : aitAccounts) {
                                AitMeAttachment aitMeAttachment = new AitMeAttachment();
                                AitMeInfo aitMeInfo = new AitMeInfo();
                                UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
                                aitMeInfo.setAtUid(String.valueOf(AuthModel.get().getCurrentUid()));
                                aitMeInfo.setAtName(userInfo != null ? userInfo.getNick() : "");
                                aitMeInfo.setRoomId(String.valueOf(PublicChatHallDataManager.get().getPublicChatHallId()));
                                aitMeInfo.setContent("我在交友大厅发现好玩的东西！@你了 快点过来看看~");
                                aitMeInfo.setRouterType(15);
                                aitMeAttachment.setAitMeInfo(aitMeInfo);
                                CustomMessageConfig config = new CustomMessageConfig();
                                IMMessage im = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, "", aitMeAttachment, config);
                                aitMeInfo.setMessageId(im.getUuid());
                                NIMSDK.getMsgService().sendMessage(im, false);
                            }
                        }
                        // Cleared only on success. After a failure the selections remain, although
                        // AitManager has already been reset below.
                        aitAccounts.clear();
                        aitNames.clear();
                        aitContacts.clear();
                    }
                }));

        // The message is shown in the list immediately, before the server answers. This is the
        // custom @ message when mentions were made.
        messageModule.onMsgSend(chatRoomMessage);

        if (aitManager != null) {
            aitManager.reset();
        }

        // Always reports the message as handled. A failure surfaces only as the Toast above.
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        // Keeps the newest messages visible while the input panel takes up space.
        messageModule.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        // Collapses the input panel when the message list asks it to.
        inputModule.collapse(false);
    }

    /**
     * 消息底部被点击时，在输入框中@对应的机器人
     */
    @Override
    public void onItemFooterClick(IMMessage message) {
        if (aitManager != null) {
            // Assumes the clicked message carries a RobotAttachment. The robot is inserted as a
            // mention at the input's current cursor position.
            RobotAttachment attachment = (RobotAttachment) message.getAttachment();
            NimRobotInfo nimRobotInfo = NimUIKit.getRobotInfoProvider().getRobotByAccount(attachment.getFromRobotAccount());
            aitManager.insertAitRobot(nimRobotInfo.getAccount(), nimRobotInfo.getName(), inputModule.getEditSelectionStart());
        }
    }

    // 操作面板集合
    protected List<BaseAction> createActions() {
        // Builds a new list on each call. It stays empty unless the static customization is set.
        List<BaseAction> actions = new ArrayList<BaseAction>();

        // 增加自定义的ActionList
        if (sessionCustomization != null) {
            actions.addAll(sessionCustomization.actions);
        }

        return actions;
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long-click actions are blocked while the input module is recording.
        return !inputModule.isRecording();
    }
}

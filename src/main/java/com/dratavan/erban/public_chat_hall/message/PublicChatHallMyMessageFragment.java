/*
 * Lists one kind of the user's public-hall messages, chosen by an argument: messages that mention
 * the user, or messages the user sent. A resume with an empty list asks the presenter for the
 * current page, and each pull-to-refresh asks for the next page number. The presenter answers
 * through showMessages, which converts each server message into a local chat-room message, caches
 * the original by uuid in the adapter and inserts the batch. Page 1 is appended and scrolled to
 * the bottom, while later pages are inserted above what is shown. initiate must run before
 * onResume, because it creates the list and adapter that onResume and showMessages use.
 */
package com.dratavan.erban.public_chat_hall.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.public_chat_hall.adapter.ChatRoomMessageAdapter;
import com.dratavan.erban.public_chat_hall.message_view.PublicChatHallMyMessageView;
import com.dratavan.erban.public_chat_hall.presenter.PublicChatHallMyMessagePresenter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitFriendsAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.bean.PublicChatHallMessage;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

@CreatePresenter(value = PublicChatHallMyMessagePresenter.class)
public class PublicChatHallMyMessageFragment extends BaseMvpFragment<PublicChatHallMyMessageView, PublicChatHallMyMessagePresenter> implements PublicChatHallMyMessageView {

    /**
     * @我的消息
     */
    public static final int TYPE_AIT_ME = 0;
    /**
     * 我发出的消息
     */
    public static final int TYPE_MY_SENT = 1;


    /**
     * Argument key written by newInstance and read back by onInitArguments.
     */
    private static final String KEY_MY_MESSAGE_TYPE = "key_my_message_type";


    /**
     * Stays TYPE_AIT_ME when arguments are absent. getInt also returns 0, the same value, when the
     * key is missing.
     */
    private int messageType = TYPE_AIT_ME;

    /**
     * Last page requested. The first load uses 1, the first successful pull asks for 2, the second
     * for 3.
     */
    private volatile int pageNo = 1;


    private RecyclerView messageRecyclerView;
    private ChatRoomMessageAdapter adapter;

    /**
     * Backing list shared with the adapter. onResume checks whether it is empty to decide if a
     * first load is needed.
     */
    private LinkedList<ChatRoomMessage> messages;

    private SwipeRefreshLayout refreshLayout;

    private View emptyView;

    public static PublicChatHallMyMessageFragment newAll() {
        return newInstance(TYPE_AIT_ME);

    }

    public static PublicChatHallMyMessageFragment newMine() {
        return newInstance(TYPE_MY_SENT);
    }

    /**
     * Keeping the type in the arguments bundle lets onInitArguments read it back, including when
     * the framework recreates the fragment from its arguments.
     */
    public static PublicChatHallMyMessageFragment newInstance(int type) {
        PublicChatHallMyMessageFragment fragment = new PublicChatHallMyMessageFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MY_MESSAGE_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates getRootLayoutId; the views are looked up only when it returned a
        // view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            messageRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.swipe_refresh);
            emptyView = view.findViewById(R.id.emptyBg);
        }
        return view;
    }


    @Override
    protected void onInitArguments(Bundle args) {
        super.onInitArguments(args);
        if (args != null) {
            messageType = args.getInt(KEY_MY_MESSAGE_TYPE);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_public_chat_hall_message_view;
    }

    @Override
    public void onFindViews() {
    }

    @Override
    public void onSetListener() {

    }


    @Override
    public void initiate() {
        Container console = new Container(getActivity(), String.valueOf(PublicChatHallDataManager.get().getPublicChatHallId()), SessionTypeEnum.ChatRoom, null);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(console.activity));
        this.messages = new LinkedList<>();
        this.adapter = new ChatRoomMessageAdapter(messageRecyclerView, this.messages, console);
        messageRecyclerView.setAdapter(this.adapter);
        // Auto-scroll is off because showMessages picks the scroll position itself: the bottom for
        // page 1, the top for later pages.
        adapter.setAutoScroll(false);

        // Without a connection the spinner is stopped and pageNo is left unchanged, so the next
        // pull asks for the same page again.
        refreshLayout.setOnRefreshListener(() -> {
            if (NetworkUtil.getNetworkConnectionStatus(getContext())) {
                pageNo++;
                getMvpPresenter().loadMessages(messageType, pageNo);
            } else {
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty list means data is already shown, so coming back to the page does not reload
        // it. An empty first result keeps the list empty, so every resume asks for the current
        // pageNo again.
        if (!messages.isEmpty()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        if (NetworkUtil.getNetworkConnectionStatus(getContext())) {
            getMvpPresenter().loadMessages(messageType, pageNo);
        } else {
            refreshLayout.setRefreshing(false);
            showNetworkErr();
        }
    }

    @Override
    public void showMessages(List<PublicChatHallMessage> messages, int pageNo) {
        // Both branches stop the refresh spinner. An empty result changes the view only on page 1,
        // where the empty background is shown; an empty later page changes nothing.
        if (!CollectionUtils.isEmpty(messages)) {
            // Reverses the presenter's list in place, so the caller's list is reordered too,
            // before conversion and before the separator update.
            Collections.reverse(messages);
            List<ChatRoomMessage> temp = new ArrayList<>();
            for (PublicChatHallMessage message : messages) {
                // The uuid of the converted message keys the adapter's cache of original hall
                // messages.
                ChatRoomMessage chatRoomMessage = toChatRoomMessage(message);
                //消息
                temp.add(chatRoomMessage);
                //缓存
                adapter.getHallMessageMap().put(chatRoomMessage.getUuid(), message);
            }
            //刷新
            refreshLayout.setRefreshing(false);

            // Separators are computed from the hall messages before the converted batch is
            // inserted.
            adapter.updateHallTimeSeparators(messages, true, true);

            if (pageNo == 1) {
                // Page 1 also hides the empty background, in case an earlier empty load had shown
                // it.
                emptyView.setVisibility(View.GONE);
                adapter.appendMessages(temp);
                messageRecyclerView.scrollToPosition(adapter.getLastPosition());
            } else {
                // Later pages go before the existing items, and the list jumps to the top, where
                // they now sit.
                adapter.prependMessages(temp);
                messageRecyclerView.scrollToPosition(0);
            }

        } else {
            refreshLayout.setRefreshing(false);
            if (pageNo == 1) {
                //显示空布局
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 转换消息
     *
     * @param message 网络消息
     * @return 本地消息
     */
    @NonNull
    private ChatRoomMessage toChatRoomMessage(PublicChatHallMessage message) {
        ChatRoomMessage chatRoomMessage;
        // The branch follows the server's type string. Any value other than CUSTOM, including
        // unknown ones, falls through default into TEXT and becomes a text message whose body is
        // the attach string.
        switch (message.getMsgType()) {
            case "CUSTOM":
                CustomAttachment customAttachment = JSON.parseObject(message.getAttach(), CustomAttachment.class);
                // Only public-hall custom messages get a specialised attachment. Gifts and
                // mentions are rebuilt from the data part, while any other subtype or first value
                // keeps the generic parsed attachment.
                if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_PUBLIC_CHAT_HALL) {
                    switch (customAttachment.getSecond()) {
                        case CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_GIFT:
                            GiftAttachment giftAttachment = new GiftAttachment(CustomAttachment.CUSTOM_MSG_PUBLIC_CHAT_HALL, CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_GIFT);
                            giftAttachment.fromJson(customAttachment.getData());
                            chatRoomMessage = (ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(message.getRoomId()), giftAttachment));
                            break;
                        case CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_AIT:
                            AitFriendsAttachment aitFriendsAttachment = new AitFriendsAttachment();
                            aitFriendsAttachment.fromJson(customAttachment.getData());
                            chatRoomMessage = (ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(message.getRoomId()), aitFriendsAttachment));
                            break;
                        default:
                            chatRoomMessage = (ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(message.getRoomId()), customAttachment));
                    }
                } else {
                    chatRoomMessage = (ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(message.getRoomId()), customAttachment));
                }

                break;
            default:
            case "TEXT":
                chatRoomMessage = (ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(message.getRoomId()), message.getAttach()));
                break;

        }

        // Set on every branch: the sender account, the remote extension parsed from the JSON in
        // fromExt, success status, and a direction. The direction is Out when the sender account
        // equals the current uid as a string and In otherwise; for example, sender "1001" with
        // current uid 1001 gives Out.
        chatRoomMessage.setFromAccount(String.valueOf(message.getFromAccount()));
        chatRoomMessage.setRemoteExtension(JSON.parseObject(message.getFromExt()));
        chatRoomMessage.setStatus(MsgStatusEnum.success);
        chatRoomMessage.setDirect(Objects.equals(message.getFromAccount(), String.valueOf(AuthModel.get().getCurrentUid())) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        return chatRoomMessage;
    }

    @Override
    public void showError(String message) {

    }
}

/*
 * Shows a room's chat as a scrolling list of single-TextView rows and keeps the view pinned to the
 * newest message unless the user has scrolled up. When attached, it copies the room's stored
 * history from AvRoomDataManager into its own list and subscribes to the room message processor.
 * Each new message is appended and the adapter is notified; the list then either scrolls down or
 * reveals a floating tip that jumps back to the bottom. The outer view and the inner
 * MessageAdapter share one LinkedList, so the RecyclerView reads whatever either side changes. The
 * adapter picks a rendering method from the message type and custom attachment codes, most of
 * which build styled text and inline images through SpannableBuilder, and it turns row taps into a
 * user id for the click consumer.
 */
package com.dratavan.erban.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.UIHelper;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.common.widget.CustomImageSpan;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.ui.widget.ListDividerDecoration;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.utils.NickUtils;
import com.dratavan.xchat_android_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.im.custom.bean.AuctionAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAllMicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterHuntingResultAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterStatusAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MultiGiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MusicInfoAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomTipAttachment;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterHuntingResult;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.face.FaceInfo;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.LinkedList;
import java.util.List;

/**
 * Hosts two children created in init: a RecyclerView that fills the frame and, drawn above it
 * because it is added second, a fixed-size tip pinned to the bottom edge that appears while new
 * messages arrive off screen.
 */
public class MessageView extends FrameLayout {
    private static final String TAG = "MessageView";

    /**
     * 消息缓存的最大数量
     */
    private static final int MESSAGE_MAX_COUNT = 2000;
    /**
     * Both children are built in code by init, so no layout resource or view id exists for them.
     */
    private RecyclerView recyclerView;
    private TextView bottomTipView;
    private MessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The adapter is given this list by reference in init, so every add, clear and removal here is
     * exactly what the adapter counts and binds; whoever changes it must notify the adapter
     * afterwards. Appends go to the tail and trimming removes from the head, so index 0 holds the
     * oldest message kept.
     */
    private List<ChatRoomMessage> messages = new LinkedList<>();
    /**
     * 列表是否停在底部，为 true 时新消息到来自动滚动到底部
     */
    private volatile boolean stickToBottom = true;
    /**
     * 聊天室消息订阅
     */
    private Disposable disposable;
    /**
     * Pixel sizes and colors resolved once in init from dp values and color resources; the
     * adapter's render methods read them for padding, icon sizes and text colors. levelTextSize is
     * passed as an image height in showTextWithBadge, not as a font size, and faceSizeLarge is 22
     * dp while faceSize is 30 dp.
     */
    private int bubblePaddingH;
    private int bubblePaddingV;
    private int defaultTextColor;
    private int accentColor;
    private int nickColor;
    private int avatarWidth;
    private int avatarHeight;
    private int levelIconHeight;
    private int faceSizeLarge;
    private int faceSize;
    private int levelIconWidth;
    private int levelTextSize;
    private int giftIconSize;

    /**
     * Sets the receiver of the user id string that onClick resolves from a tapped row; while it is
     * null, taps that resolve an id do nothing further.
     */
    public void setClickConsumer(Consumer<String> clickConsumer) {
        this.clickConsumer = clickConsumer;
    }

    public void setDialogManager(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    private Consumer<String> clickConsumer;
    private DialogManager dialogManager;

    /**
     * Code-only constructor; it chains to the three-argument form so init runs once with null
     * attributes.
     */
    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init builds every child and the adapter, and it must have run before onAttachedToWindow,
     * which uses adapter and recyclerView.
     */
    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // The list is rebuilt from the room's stored history on each attach, so a reattached view
        // does not keep entries from its previous attachment alongside the reloaded ones. clear
        // comes before addAll because the same list object is reused, and notifyDataSetChanged is
        // needed because the adapter gets no finer notice of the swap.
        super.onAttachedToWindow();
        List<ChatRoomMessage> chatRoomMessages = AvRoomDataManager.get().getChatRoomMessages();
        messages.clear();
        if (!ListUtils.isEmpty(chatRoomMessages)) {
            messages.addAll(chatRoomMessages);
        }
        adapter.notifyDataSetChanged();
        // scrollToPosition jumps without animation, so a freshly attached view opens on the newest
        // history row rather than the oldest.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        // Subscribes only after the history is loaded, so live messages are appended after it;
        // each emitted message goes through onNewMessage. The Disposable is kept so
        // onDetachedFromWindow can stop delivery.
        disposable = AvRoomDataManager.get().getChatRoomMsgProcessor()
                .subscribe(new Consumer<ChatRoomMessage>() {
                    @Override
                    public void accept(ChatRoomMessage chatRoomMessage) throws Exception {
                        onNewMessage(chatRoomMessage);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the processor from delivering into this view once it leaves the window; disposable
        // is set in onAttachedToWindow, which must therefore have run first.
        disposable.dispose();
        super.onDetachedFromWindow();
    }

    /**
     * The layout manager is vertical and not reversed, so index 0 is drawn at the top and the
     * newest message at the bottom, which is the end that the scrolling logic below targets.
     */
    private void init(Context context) {
        defaultTextColor = context.getResources().getColor(R.color.white_transparent_50);
        accentColor = context.getResources().getColor(R.color.color_FF3852);
        nickColor = context.getResources().getColor(R.color.color_FF894F);
        bubblePaddingH = DensityUtil.dip2px(context, 8f);
        bubblePaddingV = DensityUtil.dip2px(context, 2f);
        avatarWidth = DensityUtil.dip2px(context, 15f);
        avatarHeight = DensityUtil.dip2px(context, 15f);
        levelIconHeight = DensityUtil.dip2px(context, 14f);
        faceSizeLarge = DensityUtil.dip2px(context, 22f);
        faceSize = DensityUtil.dip2px(context, 30f);
        levelIconWidth = DensityUtil.dip2px(context, 32f);
        levelTextSize = DensityUtil.dip2px(context, 13f);
        giftIconSize = DensityUtil.dip2px(context, 35f);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // MATCH_PARENT in both directions lets the list fill the frame beneath the tip.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);
        addView(recyclerView);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(context,
            layoutManager.getOrientation(), 3, R.color.transparent));
        // The adapter receives this view's list object itself, not a copy, which is how
        // addMessage, trimOldMessages and clearMessages reach it.
        adapter = new MessageAdapter(getContext());
        adapter.setMessages(messages);

        recyclerView.setAdapter(adapter);
        // 关闭列表动画
        recyclerView.getItemAnimator().setAddDuration(0);
        // Along with the zero add duration, zero change, move and remove durations make inserted,
        // trimmed and rebound rows appear in place at once. The cast that follows relies on the
        // default item animator being a SimpleItemAnimator, and turning off change animations
        // means a notified change rebinds the existing holder instead of cross-fading two.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        bottomTipView = new TextView(context);
        LayoutParams bottomTipLayoutParams = new LayoutParams(DensityUtil.dip2px(context, 115f),
            DensityUtil.dip2px(context, 27f));
        // The left margin set next is half the screen width minus 57 dp, close to half of the 115
        // dp width; at density 3 on a 1080 px screen that is 540 - 171 = 369 px, putting the tip's
        // centre near 369 + 172 = 541 px. It centres against the screen, not this view, so it is
        // centred only when the view spans the screen width.
        bottomTipLayoutParams.gravity = Gravity.BOTTOM;
        // 底部提示水平居中于屏幕
        bottomTipLayoutParams.leftMargin = UIUtil.getScreenWidth(context) / 2 - UIUtil.dip2px(context, 57.0);
        bottomTipView.setBackgroundResource(R.drawable.bg_messge_view_bottom_tip);
        bottomTipView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        bottomTipView.setText(context.getString(R.string.message_view_bottom_tip));
        bottomTipView.setTextColor(context.getResources().getColor(R.color.color_FD8856));
        bottomTipView.setLayoutParams(bottomTipLayoutParams);
        // Stays hidden until scrollToBottomIfNeeded finds the list unpinned when a message
        // arrives.
        bottomTipView.setVisibility(GONE);
        // Tapping the tip hides it and animates to the last row; stickToBottom is not set here but
        // is recomputed by the idle scroll callback when that scroll ends at the bottom.
        bottomTipView.setOnClickListener(v -> {
            Logger.e(TAG, "mMessageAdapter.getItemCount()->" + adapter.getItemCount());
            bottomTipView.setVisibility(GONE);
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        });
        addView(bottomTipView);
        // Keeps stickToBottom in step with where the list rests; onScrolled is left empty because
        // only state changes are used.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A finger drag unpins the list at once, so messages arriving mid-drag show the
                // tip instead of pulling the list away from the user.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Logger.e(TAG, "onScrollStateChanged: SCROLL_STATE_DRAGGING");
                    stickToBottom = false;
                }
                // When scrolling stops, the final position decides the pin, and the second test
                // overrides the first: with an empty list NO_POSITION (-1) equals getItemCount() -
                // 1, so the flag stays true; with rows present but none fully visible, the else
                // branch sets it back to false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Logger.e(TAG, "onScrollStateChanged: SCROLL_STATE_IDLE");
                    int lastCompletelyVisibleItemPosition = layoutManager
                        .findLastCompletelyVisibleItemPosition();
                    if (lastCompletelyVisibleItemPosition == RecyclerView.NO_POSITION) {
                        Logger.e(TAG, "lastCompletelyVisibleItemPosition : RecyclerView.NO_POSITION");
                        stickToBottom = true;
                    }
                    // Resting on the last row re-pins the list, hides the tip and only then trims
                    // the head, so old rows are removed while the user is at the bottom and not
                    // while reading older rows.
                    if (lastCompletelyVisibleItemPosition == adapter.getItemCount() - 1) {
                        Logger.e(TAG, "lastCompletelyVisibleItemPosition : 最后可见 ");
                        stickToBottom = true;
                        bottomTipView.setVisibility(GONE);
                        trimOldMessages();
                    } else {
                        Logger.e(TAG, "lastCompletelyVisibleItemPosition : 最后一个没看见");
                        stickToBottom = false;
                    }
                }
            }
        });
    }

    /**
     * Receives each message from the processor subscription and forwards it unchanged to
     * addMessage.
     */
    public void onNewMessage(ChatRoomMessage message) {
        addMessage(message);
    }


    /**
     * Null messages are dropped. After add, getItemCount() - 1 is the new row's index, e.g. 10
     * entries become 11 and index 10 is reported inserted; the insert is notified before scrolling
     * so the scroll target already exists for the RecyclerView.
     */
    public void addMessage(ChatRoomMessage message) {
        if (message != null) {
            messages.add(message);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
            scrollToBottomIfNeeded();
        }
    }

    /**
     * Removes from the head until at most MESSAGE_MAX_COUNT remain, notifying index 0 for each
     * removal because every removal shifts the rest up; e.g. 2003 messages take three passes and
     * leave 2000. It runs only from the idle-at-bottom scroll check, so the list can grow past the
     * cap while the user is scrolled up or before the first idle.
     */
    private void trimOldMessages() {
        while (messages.size() > MESSAGE_MAX_COUNT) {
            messages.remove(0);
            adapter.notifyItemRemoved(0);
        }
    }

    /**
     * When unpinned, the tip is shown and the position is left alone, except that beyond 3000 rows
     * the list is scrolled to the bottom anyway; when pinned, it smooth-scrolls to the last row. A
     * smooth scroll that ends at the bottom then reaches the idle check, which can trim.
     */
    private void scrollToBottomIfNeeded() {
        if (!stickToBottom) {
            bottomTipView.setVisibility(VISIBLE);
            if (adapter.getItemCount() > 3000) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        } else {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }


    public void onReset() {
    }


    /**
     * Empties the shared list and has the adapter rebind everything; it does nothing while adapter
     * is null.
     */
    public void clearMessages() {
        if (adapter != null) {
            messages.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one inflated row per message, each a single TextView whose text, background, size and
     * spacing are rebuilt on every bind because holders are recycled. The adapter is also the
     * click listener of every row and finds the tapped message through the view's tag.
     */
    private class MessageAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {
        /**
         * Set once from MessageView to the same list instance, before the adapter is attached to
         * the RecyclerView, so the first getItemCount already has a list to read.
         */
        private List<ChatRoomMessage> messages;
        private Context context;

        public MessageAdapter(Context context) {
            this.context = context;
        }

        public void setMessages(List<ChatRoomMessage> messages) {
            this.messages = messages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder builds every holder through
            // createItemView.
            bindItem((MessageViewHolder) holder, position);
        }

        /**
         * Inflates with attachToRoot false so the row takes layout params from the parent while
         * RecyclerView adds it itself.
         */
        public MessageViewHolder createItemView(ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_chatrrom_msg, parent, false));
        }

        /**
         * Positions match list indexes because the outer view only appends, removes at index 0 and
         * clears, each with a matching notification.
         */
        public void bindItem(MessageViewHolder holder, int position) {
            bindMessage(holder, messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }


        class MessageViewHolder extends RecyclerView.ViewHolder {
            TextView contentView;
            /**
             * Pixel text size read from the row layout when the holder is created, so bindMessage
             * can undo the sp sizes that some render methods set.
             */
            float defaultTextSize;

            public MessageViewHolder(View itemView) {
                super(itemView);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                defaultTextSize = contentView.getTextSize();
            }
        }

        /**
         * Resets the recycled TextView, stores the message as its tag for onClick, then dispatches
         * on message type and, for custom messages, on the attachment's first and second codes.
         * Most branches call resetBubbleStyle before drawing so text, background and padding left
         * from an earlier message are replaced, and those with noble styling call applyNobleBubble
         * afterwards so its background replaces the default bubble.
         */
        protected void bindMessage(MessageViewHolder holder, ChatRoomMessage message) {
            if (message != null) {
                TextView textView = holder.contentView;
                textView.setVisibility(VISIBLE);
                // getTextSize returns pixels, so the saved size is restored with COMPLEX_UNIT_PX;
                // without this, a row once used for a 13 or 14 sp message would keep that size for
                // every later message.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
                textView.setLineSpacing(0, 1);
                textView.setTextColor(Color.WHITE);
                textView.setOnClickListener(this);
                textView.setTag(message);
                NobleUtil.getResource("bubble", message);
                if (message.getMsgType() == MsgTypeEnum.tip) {
                    resetBubbleStyle(textView);
                    // A tip whose content equals this fixed string is shown as the gift-effect-off
                    // notice; any other tip is shown as its plain content in white.
                    if ("礼物特效".equals(message.getContent())) {
                        showGiftEffectOff(textView);
                    } else {
                        textView.setTextColor(Color.WHITE);
                        textView.setText(message.getContent());
                    }
                } else if (message.getMsgType() == MsgTypeEnum.text) {
                    resetBubbleStyle(textView);
                    showTextWithBadge(message, textView);
                    applyNobleBubble(message, textView);
                } else if (message.getMsgType() == MsgTypeEnum.notification) { // 成员进入
                    resetBubbleStyle(textView);
                    showMemberEnter(message, textView);
                } else if (message.getMsgType() == MsgTypeEnum.custom) {
                    // The cast assumes every custom message carries a CustomAttachment; first
                    // selects the message family and second the variant within it.
                    CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                    int first = customAttachment.getFirst();
                    int second = customAttachment.getSecond();
                    if (first == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_AUCTION) {         //竞拍：自定义消息
                        showAuctionMessage(message, textView, customAttachment);
                    } else if (first == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_ROOM_TIP) {         // 房间tip 分享/ 关注 自定义消息
                        resetBubbleStyle(textView);
                        showRoomTip(textView, (RoomTipAttachment) customAttachment, message);
                    } else if (first == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT) {      // 礼物
                        resetBubbleStyle(textView);
                        showGift(textView, (GiftAttachment) customAttachment, message);
                        applyNobleBubble(message, textView);
                    } else if (first == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MULTI_GIFT) {    // 全麦礼物
                        resetBubbleStyle(textView);
                        showMultiGift(textView, (MultiGiftAttachment) customAttachment, message);
                        applyNobleBubble(message, textView);
                    } else if (first == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_FACE) {      // 表情
                        // Extra 6 dp line spacing for face rows, which can wrap onto several lines
                        // of images; the reset at the top of this method returns it to zero for
                        // other rows.
                        textView.setLineSpacing(DensityUtil.dip2px(context, 6f), 1);
                        resetBubbleStyle(textView);
                        showFaceResult(textView, (FaceAttachment) customAttachment, message);
                        List<FaceReceiveInfo> faceReceiveInfos = ((FaceAttachment) customAttachment)
                            .getFaceReceiveInfos();
                        // The noble bubble is applied only when there is exactly one result and it
                        // belongs to the sender, comparing the sender account with the result's
                        // uid turned into a string; rows holding results for several users keep
                        // the default bubble.
                        if (faceReceiveInfos.size() == 1 && message.getFromAccount()
                            .equals(String.valueOf(faceReceiveInfos.get(0).getUid()))) {
                            applyNobleBubble(message, textView);
                        }
                    } else if (first == CustomAttachment.CUSTOM_MESS_HEAD_NOBLE) {      // 贵族
                        resetBubbleStyle(textView);
                        showNobleNotice(message, textView);
                    } else if (first == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_SEND_MAGIC) {  // 魔法/全麦魔法
                        resetBubbleStyle(textView);
                        // Variants other than single and all-mic leave an empty default bubble,
                        // yet still go through the noble bubble check below.
                        if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_SINGLE_MAGIC) {   // 魔法
                            showMagic(textView, (MagicAttachment) customAttachment, message);
                        } else if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_MULTI_MAGIC) {  // 全麦魔法
                            showMagicAllMic(textView, (MagicAllMicAttachment) customAttachment, message);
                        }
                        applyNobleBubble(message, textView);
                    } else if (first == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE) {      // 麦位相关
                        resetBubbleStyle(textView);
                        // Invite variants and messages without a handler nick hide the row
                        // entirely; the visibility set at the start of bindMessage shows the row
                        // again when the holder is reused.
                        if (second == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE_INVITE
                            || TextUtils
                            .isEmpty(((RoomQueueMsgAttachment) customAttachment).handleNick)) {
                            textView.setVisibility(GONE);
                        } else {   // 请下麦
                            showMicInvite(textView, (RoomQueueMsgAttachment) customAttachment);
                        }
                    } else if (first == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_KICK_MIC) {
                        resetBubbleStyle(textView);
                        // This family is read through RoomQueueMsgAttachment, like the queue
                        // family; other variants leave an empty default bubble.
                        if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_KICK_ROOM) {        // 踢出房间
                            showRoomKick(textView, (RoomQueueMsgAttachment) customAttachment);
                        } else if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_ADD_BLACK) { //小黑屋
                            showBlacklistAdd(textView, (RoomQueueMsgAttachment) customAttachment);
                        }
                    } else if (first == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MONSTER_HUNTING) { // 打怪兽
                        resetBubbleStyle(textView);
                        // Only the two listed variants render text; any other variant leaves the
                        // empty default bubble from resetBubbleStyle.
                        switch (second) {
                            case CustomAttachment.CUSTOM_MSG_SUB_TYPE_MONSTER_HUNTING:
                                MonsterStatusAttachment monsterStatusAttachment = (MonsterStatusAttachment) customAttachment;
                                MonsterProtocol.DataBean dataBean = monsterStatusAttachment.getDataBean();
                                showColoredMessage(textView, dataBean.getNotifyMessage());
                                break;
                            case CustomAttachment.CUSTOM_NOTI_SUB_GAME_RESULT:
                                MonsterHuntingResultAttachment resultAttachment = (MonsterHuntingResultAttachment) customAttachment;
                                MonsterHuntingResult result = resultAttachment.getResult();
                                showColoredMessage(textView, result.getMonster().getNotifyMessage());
                                break;
                            default:
                                break;
                        }
                    } else if (first == CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO) { // 房间设置通知 20
                        resetBubbleStyle(textView);
                        // Variants other than these three leave an empty default bubble.
                        if (second == CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_AUDIO) { // 高音质
                            showHighQualityModeOn(textView);
                        } else if (second == CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_GIFT) { //关闭礼物特效
                            showGiftEffectOff(textView);
                        } else if (second == CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_CLOSE_SCREEN) {
                            showPlainMessage(textView, message.getContent());
                        }
                    } else if (first == CustomAttachment.CUSTOM_MSG_DRAGON_BAR) {
                        resetBubbleStyle(textView);
                        // showBilliardsResult reads this message's attachment as a FaceAttachment;
                        // variants other than the three listed leave an empty bubble.
                        if (second == CustomAttachment.CUSTOM_MSG_DRAGON_BAR_END) {   // 桌球结果
                            showBilliardsResult(message, textView);
                        } else if (second == CustomAttachment.CUSTOM_MSG_DRAGON_BAR_CANCEL) {
                            showBilliardsGiveUp(message, textView);
                        } else if (second == CustomAttachment.CUSTOM_MSG_DRAGON_BAR_RUNAWAY) {
                            showBilliardsInterrupted(message, textView);
                        }
                    } else if (first == CustomAttachment.CUSTOM_MSG_BOX) {      // 砸金蛋中奖
                        resetBubbleStyle(textView);
                        showBlindBoxPrize(message, textView);
                    } else if (first == CustomAttachment.CUSTOM_MSG_KTV) {  // ktv
                        resetBubbleStyle(textView);
                        showMusicEvent(message, textView);
                    } else {
                        //不支持的，自定义消息
                        textView.setTextColor(Color.WHITE);
                        textView.setText(textView.getResources().getText(R.string.not_support_message_tip));
                    }
                }
            }
        }

        /**
         * 聊天室贵族气泡
         *
         * @param message  聊天室消息
         * @param textView 气泡
         */
        public void applyNobleBubble(ChatRoomMessage message, View textView) {
            // Reads the sender's noble level as a string; an empty value, a value of zero or
            // below, or text that Integer.valueOf cannot parse all return early and leave the
            // current background. Levels 4 to 7 each map to their own background; other positive
            // levels, e.g. 2 or 9, also change nothing.
            int nobleLevel;
            try {
                String nobleLevelStr = NobleUtil.getNobleLevel(message);
                if (TextUtils.isEmpty(nobleLevelStr)) {
                    return;
                }
                nobleLevel = Integer.valueOf(nobleLevelStr);
                if (nobleLevel <= 0) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            Drawable drawable = null;
            switch (nobleLevel) {
                case 4:
                    drawable = textView.getResources().getDrawable(R.drawable.bg_room_message_noble_4);
                    break;
                case 5:
                    drawable = textView.getResources().getDrawable(R.drawable.bg_room_message_noble_5);
                    break;
                case 6:
                    drawable = textView.getResources().getDrawable(R.drawable.bg_room_message_noble_6);
                    break;
                case 7:
                    drawable = textView.getResources().getDrawable(R.drawable.bg_room_message_noble_7);
                    break;
                default:
                    break;
            }
            if (drawable != null) {
                // Padding is set again after the background because setting a drawable background
                // can replace the view's padding with the drawable's own.
                textView.setBackground(drawable);
                textView.setPadding(bubblePaddingH, bubblePaddingV, bubblePaddingH, bubblePaddingV);
            }
        }

        /*
         * 桌球游戏，中断
         * */
        private void showBilliardsInterrupted(ChatRoomMessage chatRoomMessage, TextView textView) {
            // The sender nick comes from the message extension, or the fixed 我 label when the
            // extension is absent, followed by the fixed notice in nickColor.
            ChatRoomMessageExtension chatRoomMessageExtension = chatRoomMessage.
                getChatRoomMessageExtension();
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendText(chatRoomMessageExtension == null ? "我" : NickUtils.format(chatRoomMessageExtension.getSenderNick()),
                    new ForegroundColorSpan(Color.WHITE))
                .appendText(" 之前在本房间由于不明原因退出桌球游戏，此次桌球展示为上局数据", new ForegroundColorSpan(nickColor))
                .build();
            textView.setText(charSequence);
        }

        /*
         * 游戏，放弃
         * */
        private void showBilliardsGiveUp(ChatRoomMessage chatRoomMessage, TextView textView) {
            // Same two-part layout and nick fallback as showBilliardsInterrupted, with a different
            // fixed notice.
            ChatRoomMessageExtension chatRoomMessageExtension = chatRoomMessage
                .getChatRoomMessageExtension();
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendText(chatRoomMessageExtension == null ? "我" : NickUtils.format(chatRoomMessageExtension.getSenderNick()),
                    new ForegroundColorSpan(Color.WHITE))
                .appendText(" 放弃本局桌球展示", new ForegroundColorSpan(nickColor))
                .build();
            textView.setText(charSequence);
        }

        /*
         * 游戏，显示结果
         * */
        private void showBilliardsResult(ChatRoomMessage chatRoomMessage, TextView textView) {
            // Each result index is turned into a 1-based number counted from the face's
            // resultIndexStart: with indexes [3, 5] and a start of 1 the loop builds "3,5," and
            // the substring drops the trailing comma, giving 桌球3,5. Any exception, such as an
            // empty index list making substring get an end of -1, is swallowed and leaves the text
            // cleared by resetBubbleStyle.
            try {
                ChatRoomMessageExtension chatRoomMessageExtension = chatRoomMessage
                    .getChatRoomMessageExtension();
                FaceAttachment faceAttachment = (FaceAttachment) chatRoomMessage.getAttachment();
                FaceReceiveInfo faceReceiveInfo = faceAttachment.getFaceReceiveInfos().get(0);
                FaceInfo faceInfo = DynamicFaceModel.get()
                    .findFaceInfoById(faceReceiveInfo.getFaceId());
                String str = "";
                for (int i : faceReceiveInfo.getResultIndexes()) {
                    str += (i + 1 - faceInfo.getResultIndexStart()) + ",";
                }
                str = str.substring(0, str.length() - 1);
                CharSequence charSequence = new SpannableBuilder(textView)
                    .appendText(chatRoomMessageExtension == null ? "我" : NickUtils.format(chatRoomMessageExtension.getSenderNick()),
                        new ForegroundColorSpan(Color.WHITE))
                    .appendText("：" + "桌球" + str, new ForegroundColorSpan(nickColor))
                    .build();
                textView.setText(charSequence);
            } catch (Exception e) {
            }
        }

        /*
         * 砸金蛋中奖消息
         * */
        private void showBlindBoxPrize(ChatRoomMessage message, TextView textView) {
            // Builds the prize line from the attachment's nick and prize name; the count suffix is
            // added only above one, so a count of 3 ends with " x3 " and a count of 1 shows no
            // count.
            RoomBoxPrizeAttachment roomBoxPrizeAttachment = (RoomBoxPrizeAttachment) message.getAttachment();
            SpannableBuilder spannableStringBuilder = new SpannableBuilder(textView)
                .appendText("厉害了 ", new ForegroundColorSpan(defaultTextColor))
                .appendText(roomBoxPrizeAttachment.getNick() + " ", new ForegroundColorSpan(nickColor))
                .appendText("砸金蛋获得 ", new ForegroundColorSpan(defaultTextColor))
                .appendText(roomBoxPrizeAttachment.getPrizeName(), new ForegroundColorSpan(Color.WHITE));
            if (roomBoxPrizeAttachment.getPrizeNum() > 1) {
                spannableStringBuilder.appendText(" x" + roomBoxPrizeAttachment.getPrizeNum() + " ", new ForegroundColorSpan(nickColor));
            }
            CharSequence charSequence = spannableStringBuilder.build();
            textView.setText(charSequence);
        }

        /**
         * Fixed two-part notice: a nickColor prefix followed by the mode text in the default
         * color.
         */
        private void showHighQualityModeOn(TextView textView) {
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendText("消息: ", new ForegroundColorSpan(nickColor))
                .appendText("管理员开启高音质模式 ", new ForegroundColorSpan(defaultTextColor))
                .build();
            textView.setText(charSequence);
        }

        /**
         * Used both for a tip whose content matches the fixed string and for the gift variant of
         * the room-setting family.
         */
        private void showGiftEffectOff(TextView textView) {
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendText("消息: ", new ForegroundColorSpan(nickColor))
                .appendText("管理员已关闭房间内礼物特效，点击底部“更多”图标即可开启", new ForegroundColorSpan(defaultTextColor))
                .build();
            textView.setText(charSequence);
        }

        /**
         * 显示文本消息，格式：消息: content
         */
        private void showPlainMessage(TextView textView, String content) {
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendText("消息: ", new ForegroundColorSpan(nickColor))
                .appendText(content, new ForegroundColorSpan(defaultTextColor))
                .build();
            textView.setText(charSequence);
        }

        /**
         * The whole text takes one fixed green color resource; it renders the monster hunting
         * notices, and an empty content appends nothing and leaves the row blank.
         */
        private void showColoredMessage(TextView textView, String content) {
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendText(content, new ForegroundColorSpan(ContextCompat
                    .getColor(getContext(), R.color.color_34D08B)))
                .build();
            textView.setText(charSequence);
        }


        private void showMicInvite(TextView textView, RoomQueueMsgAttachment roomQueueMsgAttachment) {
            // Target nick, then handler nick, each passed through NickUtils.format; showRoomKick
            // and showBlacklistAdd share this four-part layout and differ only in the trailing
            // action text.
            String handler = NickUtils.format(roomQueueMsgAttachment.handleNick);
            String targetName = NickUtils.format(roomQueueMsgAttachment.targetNick);
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendText(targetName, new ForegroundColorSpan(nickColor))
                .appendText(" 被 ", new ForegroundColorSpan(defaultTextColor))
                .appendText(handler, new ForegroundColorSpan(nickColor))
                .appendText(" 请下麦 ", new ForegroundColorSpan(defaultTextColor))
                .build();
            textView.setText(charSequence);
        }

        private void showRoomKick(TextView textView, RoomQueueMsgAttachment roomQueueMsgAttachment) {
            String handler = NickUtils.format(roomQueueMsgAttachment.handleNick);
            String targetName = NickUtils.format(roomQueueMsgAttachment.targetNick);
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendText(targetName, new ForegroundColorSpan(nickColor))
                .appendText(" 被 ", new ForegroundColorSpan(defaultTextColor))
                .appendText(handler, new ForegroundColorSpan(nickColor))
                .appendText(" 请出房间 ", new ForegroundColorSpan(defaultTextColor))
                .build();
            textView.setText(charSequence);
        }

        private void showBlacklistAdd(TextView textView, RoomQueueMsgAttachment roomQueueMsgAttachment) {
            String handler = NickUtils.format(roomQueueMsgAttachment.handleNick);
            String targetName = NickUtils.format(roomQueueMsgAttachment.targetNick);
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendText(targetName, new ForegroundColorSpan(nickColor))
                .appendText(" 被 ", new ForegroundColorSpan(defaultTextColor))
                .appendText(handler, new ForegroundColorSpan(nickColor))
                .appendText(" 关进小黑屋 ", new ForegroundColorSpan(defaultTextColor))
                .build();
            textView.setText(charSequence);
        }

        /**
         * Clearing the text first means a render method that returns early leaves an empty bubble
         * instead of the recycled row's previous message; the default background and padding
         * replace any noble bubble applyNobleBubble set earlier.
         */
        private void resetBubbleStyle(TextView textView) {
            textView.setText("");
            textView.setBackgroundResource(R.drawable.shape_room_message_bg);
            textView.setPadding(bubblePaddingH, bubblePaddingV, bubblePaddingH, bubblePaddingV);
        }

        /**
         * Line order: optional new-user icon, noble badge from its local resource path, the level
         * image from the experUrl value sized levelIconWidth by levelTextSize, the sender nick,
         * then a colon and the body in white. Each image slot is skipped when its string is empty
         * because appendTextSpan ignores empty text. It finishes by setting 14 sp, which
         * bindMessage resets on the next bind.
         */
        private void showTextWithBadge(ChatRoomMessage message, TextView textView) {
            ChatRoomMessageExtension extension = message.getChatRoomMessageExtension();
            String badge = NobleUtil.getResource("badge", message);
            String font = NobleUtil.getLevel("experUrl", message);
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message);
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendTextSpan(isNewUser ? "https://img.chatroom.example/newUserIcon.png" : "",
                    avatarWidth, avatarHeight)
                .appendTextSpan(NobleUtil.getLocalResourcePath(badge), avatarWidth, avatarHeight)
                .appendTextSpan(font, levelIconWidth, levelTextSize)
                .appendText(extension == null ? "我" : NickUtils.format(extension.getSenderNick()),
                    new ForegroundColorSpan(defaultTextColor))
                .appendText("：" + message.getContent(), new ForegroundColorSpan(getResources()
                    .getColor(R.color.white)))
                .build();
            textView.setText(charSequence);
            textView.setTextSize(14f);
        }

        private void showAuctionMessage(ChatRoomMessage message, TextView textView, CustomAttachment customAttachment) {
            // The nick falls back to an empty string when the extension or its nick is null, so
            // the bid line then starts directly with the price text.
            String nick = message.getChatRoomMessageExtension() == null || message.getChatRoomMessageExtension().getSenderNick() == null ? "" : message.getChatRoomMessageExtension().getSenderNick();
            AuctionAttachment auctionAttachment = (AuctionAttachment) customAttachment;
            SpannableBuilder builder = new SpannableBuilder(textView);
            // Start shows a fixed line. Finish shows the highest bidder and the auctioned user
            // from the local user cache, or empty names when not cached, with the price from the
            // first rival; a curMaxUid of zero or less selects the no-bid line. Every other
            // variant is shown as a bid, which also reads the first rival. Pieces appended without
            // a span take the white color set in bindMessage.
            if (customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_SUB_TYPE_AUCTION_START) {
                builder.appendText("房主 开启了竞拍", new ForegroundColorSpan(accentColor));
            } else if (customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_SUB_TYPE_AUCTION_FINISH) {
                if (auctionAttachment.getAuctionInfo().getCurMaxUid() > 0) {
                    UserInfo curUser = UserModel.get().getCacheUserInfoByUid(auctionAttachment.getAuctionInfo().getCurMaxUid());
                    String curUserName = curUser != null ? curUser.getNick() : "";
                    UserInfo auctUser = UserModel.get().getCacheUserInfoByUid(auctionAttachment.getAuctionInfo().getAuctUid());
                    String auctUserName = auctUser != null ? auctUser.getNick() : "";
                    builder.appendText(curUserName, new ForegroundColorSpan(accentColor))
                        .appendText(" 以" + auctionAttachment.getAuctionInfo().getRivals().get(0).getAuctMoney() + "金币拍下 ")
                        .appendText(auctUserName, new ForegroundColorSpan(accentColor));
                } else {
                    builder.appendText("房主  结束了竞拍，当前暂无人出价", new ForegroundColorSpan(accentColor));
                }
            } else {
                builder.appendText(nick, new ForegroundColorSpan(accentColor))
                    .appendText(" 出价" + auctionAttachment.getAuctionInfo().getRivals().get(0).getAuctMoney() + "金币");
            }
            textView.setText(builder.build());
        }

        private void showRoomTip(TextView textView, RoomTipAttachment attachment, ChatRoomMessage message) {

            // A null or empty nick is replaced in the attachment itself with "", so later reads of
            // this attachment see an empty string rather than null.
            if (TextUtils.isEmpty(attachment.getNick())) {
                attachment.setNick("");
            }
            String badge = NobleUtil.getResource("badge", message, message.getFromAccount());
            NobleUtil.getLevel("experUrl", message);
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message);
            // The share variant shows the share text; every other variant of this family shows the
            // follow text.
            CharSequence charSequence = new SpannableBuilder(textView)

                .appendTextSpan(isNewUser ? "https://img.chatroom.example/newUserIcon.png" : "",
                    avatarWidth, avatarHeight)
                .appendTextSpan(NobleUtil.getLocalResourcePath(badge), avatarWidth, avatarHeight)
                .appendText(NickUtils.format(attachment.getNick()),
                    new ForegroundColorSpan(nickColor))
                .appendText(attachment.getSecond() == CustomAttachment.CUSTOM_MSG_SUB_TYPE_ROOM_TIP_SHARE_ROOM ? " " + "分享了房间" : " 关注了房主",
                    new ForegroundColorSpan(defaultTextColor))
                .build();
            textView.setText(charSequence);
        }

        /**
         * Builds one block per receive entry, skipping entries with no result indexes or a face id
         * unknown to DynamicFaceModel. A block is icons, nick and a colon, with a line break after
         * the colon when there is more than one result, then one image per index from getFacePath.
         * Blocks are separated by a break except after the last entry by list position, so a
         * skipped last entry leaves the break from the block before it.
         */
        private void showFaceResult(TextView textView, FaceAttachment faceAttachment, ChatRoomMessage message) {
            SpannableBuilder builder = new SpannableBuilder(textView);
            List<FaceReceiveInfo> faceReceiveInfos = faceAttachment.getFaceReceiveInfos();
            for (int i = 0; i < faceReceiveInfos.size(); i++) {
                FaceReceiveInfo faceReceiveInfo = faceReceiveInfos.get(i);
                FaceInfo faceInfo = DynamicFaceModel.get().findFaceInfoById(faceReceiveInfo
                    .getFaceId());
                if (faceReceiveInfo.getResultIndexes() == null || faceReceiveInfo.getResultIndexes()
                    .size() <= 0 || faceInfo == null) {
                    continue;
                }
                String nick = NickUtils.format(faceReceiveInfo.getNick());
                String badge = NobleUtil.getResource("badge", message, String.valueOf(faceReceiveInfo.getUid
                    ()));
                NobleUtil.getLevel("experUrl", message, String.valueOf(faceReceiveInfo.getUid
                    ()));
                boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message);
                builder.appendTextSpan(isNewUser ? "https://img.chatroom.example/newUserIcon.png" : "",
                    avatarWidth, avatarHeight)
                    .appendTextSpan(NobleUtil.getLocalResourcePath(badge), avatarWidth, avatarHeight)
                    .appendText(nick, new ForegroundColorSpan(defaultTextColor))
                    .appendText(": " + (faceReceiveInfo.getResultIndexes().size() > 1 ? "\n" : ""),
                        new ForegroundColorSpan(defaultTextColor));

                // Images start square at faceSize. For face 17 or the shaizi name the height
                // becomes width / 1.36, e.g. 90 px wide gives 66 px high; for face 24 or the
                // pukepai name the width switches to faceSizeLarge and the height to width / 0.7,
                // e.g. 66 px wide gives 94 px. Both values are reset per entry, so every index in
                // an entry gets the same size.
                int currSize = faceSize;
                int currWidth = faceSize;
                for (int index : faceReceiveInfo.getResultIndexes()) {
                    if (faceInfo.getId() == 17 || ("shaizi").equals(faceInfo.getENName())) {
                        currSize = (int) (currWidth / 1.36f);
                    }
                    if (faceInfo.getId() == 24 || ("pukepai").equals(faceInfo.getENName())) {
                        currWidth = faceSizeLarge;
                        currSize = (int) (currWidth / 0.7f);
                    }
                    builder.appendTextSpan(faceInfo.getFacePath(index), currWidth, currSize);
                }
                builder.appendText(faceReceiveInfos.size() - 1 != i ? "\n" : "");
            }
            textView.setText(builder.build());
        }

        private void showMultiGift(TextView textView, MultiGiftAttachment attachment, ChatRoomMessage message) {
            // A null gift drops the gift image but still prints the count, e.g. "X3" for three;
            // the nick and count come from the multi-gift receive info. Ends at 13 sp, undone by
            // the reset in bindMessage.
            GiftInfo giftInfo = attachment.getMultiGiftReceiveInfo().getGift();
            String nick = NickUtils.format(attachment.getMultiGiftReceiveInfo().getNick());
            String badge = NobleUtil.getResource("badge", message, message.getFromAccount());
            NobleUtil.getLevel("experUrl", message);
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message);
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendTextSpan(isNewUser ? "https://img.chatroom.example/newUserIcon.png" : "",
                    avatarWidth, avatarHeight)
                .appendTextSpan(NobleUtil.getLocalResourcePath(badge), avatarWidth, avatarHeight)
                .appendText(nick, new ForegroundColorSpan(accentColor))
                .appendText(" 全麦送出 ", new ForegroundColorSpan(getResources().getColor(R.color.white)))
                .appendTextSpan(giftInfo == null ? "" : giftInfo.getGiftUrl(), giftIconSize,
                    giftIconSize)
                .appendText("X" + attachment.getMultiGiftReceiveInfo().getGiftNum(),
                    new ForegroundColorSpan(getResources().getColor(R.color.white)))
                .build();
            textView.setText(charSequence);
            textView.setTextSize(13f);
        }

        private void showMagicAllMic(TextView textView, MagicAllMicAttachment attachment, ChatRoomMessage message) {
            // A null receive info returns before any text is set, leaving the empty bubble from
            // resetBubbleStyle. The icon is looked up by magic id in MagicModel and skipped when
            // the magic or its icon is missing; with the explode flag set, a white connector and
            // an accent-colored notice are appended, otherwise both appends are empty and skipped.
            MultiMagicReceivedInfo multiMagicReceivedInfo = attachment.getMultiMagicReceivedInfo();
            if (multiMagicReceivedInfo == null) return;
            MagicInfo magicInfo = MagicModel.get().getMagicInfo(multiMagicReceivedInfo.getMagicId());
            String nick = NickUtils.format(multiMagicReceivedInfo.getNick());
            boolean isNeedShowExplode = multiMagicReceivedInfo.isNeedShowExplode();
            String badge = NobleUtil.getResource("badge", message, message.getFromAccount());
            NobleUtil.getLevel("experUrl", message, message.getFromAccount());
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message, message.getFromAccount());
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendTextSpan(isNewUser ? "https://img.chatroom.example/newUserIcon.png" : "",
                    avatarWidth, avatarHeight)
                .appendTextSpan(NobleUtil.getLocalResourcePath(badge), avatarWidth, avatarHeight)
                .appendText(nick, new ForegroundColorSpan(accentColor))
                .appendText(" 全麦施魔法 ", new ForegroundColorSpan(getResources().getColor
                    (R.color.white)))
                .appendTextSpan(magicInfo == null ? "" : TextUtils.isEmpty(magicInfo.getIcon())
                        ? "" : magicInfo.getIcon(), giftIconSize,
                    giftIconSize)
                .appendText(isNeedShowExplode ? " 并 " : "",
                    new ForegroundColorSpan(getResources().getColor(R.color.white)))
                .appendText(isNeedShowExplode ? " 触发暴击 " : "", new
                    ForegroundColorSpan(accentColor))
                .build();
            textView.setText(charSequence);
            textView.setTextSize(13f);
        }

        private void showMagic(TextView textView, MagicAttachment attachment, ChatRoomMessage message) {
            // Like showMagicAllMic but with two parties: badge and new-user flag are resolved
            // separately for the sender account and for the target uid, and each party's icons are
            // drawn immediately before that party's name.
            MagicReceivedInfo magicReceivedInfo = attachment.getMagicReceivedInfo();
            if (magicReceivedInfo == null) return;
            MagicInfo magicInfo = MagicModel.get().getMagicInfo(magicReceivedInfo.getMagicId());
            boolean isNeedShowExplodeEffect = magicReceivedInfo.isNeedShowExplodeEffect();
            String nick = NickUtils.format(magicReceivedInfo.getNick());
            String targetName = NickUtils.format(magicReceivedInfo.getTargetNick());
            String badge = NobleUtil.getResource("badge", message, message.getFromAccount());
            String badgeReceiver = NobleUtil.getResource("badge", message, String.valueOf
                (magicReceivedInfo.getTargetUid()));
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message, message.getFromAccount());
            NobleUtil.getLevel("experUrl", message, message.getFromAccount());
            NobleUtil.getLevel("experUrl", message, String.valueOf
                (magicReceivedInfo.getTargetUid()));
            boolean isNewUserReceiver = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message, String.valueOf
                (magicReceivedInfo.getTargetUid()));
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendTextSpan(isNewUser ? "https://img.chatroom.example/newUserIcon.png" : "",
                    avatarWidth, avatarHeight)
                .appendTextSpan(NobleUtil.getLocalResourcePath(badge), avatarWidth, avatarHeight)
                .appendText(nick, new ForegroundColorSpan(accentColor))
                .appendText(" 给 ", new ForegroundColorSpan(getResources().getColor(R.color.white)))
                .appendTextSpan(isNewUserReceiver ? "https://img.chatroom.example/newUserIcon.png" : "",
                    avatarWidth, avatarHeight)
                .appendTextSpan(NobleUtil.getLocalResourcePath(badgeReceiver), avatarWidth,
                    avatarHeight)
                .appendText(targetName, new ForegroundColorSpan(accentColor))
                .appendText(" 施魔法 ", new ForegroundColorSpan(getResources().getColor(R.color.white)))
                .appendTextSpan(magicInfo == null ? "" : TextUtils.isEmpty(magicInfo.getIcon()) ?
                    "" : magicInfo.getIcon(), giftIconSize, giftIconSize)
                .appendText(isNeedShowExplodeEffect ? " 并 " : "", new ForegroundColorSpan
                    (getResources().getColor(R.color.white)))
                .appendText(isNeedShowExplodeEffect ? " 触发暴击 " : "", new
                    ForegroundColorSpan
                    (accentColor))
                .build();
            textView.setText(charSequence);
            textView.setTextSize(13f);
        }

        private void showGift(TextView textView, GiftAttachment attachment, ChatRoomMessage message) {
            // senderBadge and senderNewUser are looked up with the target uid and drawn before the
            // target name, while badge and isNewUser belong to the sender account. A null receive
            // info returns with an empty bubble, and bindMessage still applies the noble bubble
            // afterwards.
            GiftReceiveInfo giftReceiveInfo = attachment.getGiftReceiveInfo();
            if (giftReceiveInfo == null) {
                return;
            }
            String nick = NickUtils.format(giftReceiveInfo.getNick());
            String targetName = NickUtils.format(giftReceiveInfo.getTargetNick());
            String badge = NobleUtil.getResource("badge", message, message.getFromAccount());
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message,
                message.getFromAccount());

            String senderBadge = NobleUtil.getResource("badge", message, String.valueOf
                (giftReceiveInfo.getTargetUid()));
            NobleUtil.getLevel("experUrl", message, message.getFromAccount());
            NobleUtil.getLevel("experUrl", message, String.valueOf
                (giftReceiveInfo.getTargetUid()));
            boolean senderNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message, String.valueOf
                (giftReceiveInfo.getTargetUid()));
            // The count has no spacing, e.g. a count of 5 gives "X5" right after the gift image.
            String countStr = "X" + giftReceiveInfo.getGiftNum();
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendTextSpan(isNewUser ? "https://img.chatroom.example/newUserIcon.png" : "",
                    avatarWidth, avatarHeight)
                .appendTextSpan(NobleUtil.getLocalResourcePath(badge), avatarWidth, avatarHeight)
                .appendText(nick, new ForegroundColorSpan(accentColor))
                .appendText(" 送给 ", new ForegroundColorSpan(getResources().getColor(R.color.white)))
                .appendTextSpan(senderNewUser ? "https://img.chatroom.example/newUserIcon.png" : "",
                    avatarWidth, avatarHeight)
                .appendTextSpan(NobleUtil.getLocalResourcePath(senderBadge), avatarWidth,
                    avatarHeight)
                .appendText(targetName, new ForegroundColorSpan(accentColor))
                .appendTextSpan(giftReceiveInfo.getGift() == null ? "" : giftReceiveInfo.getGift()
                    .getGiftUrl(), giftIconSize, giftIconSize)
                .appendText(countStr, new ForegroundColorSpan(getResources().getColor(R.color
                    .white)))
                .build();
            textView.setText(charSequence);
            textView.setTextSize(13f);
        }

        /**
         * Only ChatRoomMemberIn notifications render; other notification types leave the empty
         * default bubble. The name is the first target nick, or empty when there are none. A
         * non-empty car name is wrapped in double quotes and preceded by the connector text, so
         * without a car the line is just icons, name and the entry text.
         */
        private void showMemberEnter(ChatRoomMessage message, TextView textView) {
            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
            String targetName = "";

            List<String> targetNicks = attachment.getTargetNicks();
            if (targetNicks != null && targetNicks.size() > 0) {
                targetName = NickUtils.format(attachment.getTargetNicks().get(0));
            }

            if (attachment.getType() == NotificationType.ChatRoomMemberIn) {
                String badge = NobleUtil.getResource("badge", message);
                NobleUtil.getLevel("experUrl", message);
                boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message);

                String carName = NobleUtil.getCarName("carName", message);

                boolean hasCar = !TextUtils.isEmpty(carName);
                String carNameStr = hasCar ? "\"" + carName + "\"" : "";
                CharSequence charSequence = new SpannableBuilder(textView)
                    .appendTextSpan(isNewUser ? "https://img.chatroom.example/newUserIcon.png" : "",
                        avatarWidth, avatarHeight)
                    .appendTextSpan(NobleUtil.getLocalResourcePath(badge), avatarWidth,
                        avatarHeight)
                    .appendText(targetName, new ForegroundColorSpan(nickColor))
                    .appendText(TextUtils.isEmpty(carNameStr) ? "" : " 驾着 ",
                        new ForegroundColorSpan(defaultTextColor))
                    .appendText(carNameStr, new ForegroundColorSpan(nickColor))
                    .appendText(" 进入了房间 ",
                        new ForegroundColorSpan(defaultTextColor))
                    .build();
                textView.setText(charSequence);
            }
        }

        /**
         * 开通贵族通知
         */
        private void showNobleNotice(ChatRoomMessage message, TextView textView) {
            // Returns without text unless the noble info is present, the header is the noble
            // family and the variant is open or renew; the renew variant selects the renew wording
            // and the open variant the open wording.
            NobleAttachment attachment = (NobleAttachment) message.getAttachment();
            NobleInfo nobleInfo = attachment.nobleInfo;
            if (nobleInfo == null) {
                return;
            }
            if (attachment.getFirst() != CustomAttachment.CUSTOM_MESS_HEAD_NOBLE) {
                return;
            }
            int subType = attachment.getSecond();
            if (subType != CustomAttachment.CUSTOM_MESS_SUB_OPENNOBLE && subType != CustomAttachment.CUSTOM_MESS_SUB_RENEWNOBLE) {
                return;
            }
            String fromerName = NickUtils.format(attachment.nick);
            Drawable drawable = context.getResources().getDrawable(R.drawable
                .ic_system_notification);
            // The system icon is scaled to levelIconHeight keeping its aspect ratio; adding 0f
            // forces float division, e.g. a 60 by 30 intrinsic size with a 42 px height gives 60 /
            // 30.0 * 42 = 84 px wide. The noble name is closed in double quotes by the last two
            // appends.
            int iconWidth = (int) (drawable.getIntrinsicWidth() / (drawable.getIntrinsicHeight() +
                0f) * levelIconHeight);
            CharSequence charSequence = new SpannableBuilder(textView)
                .appendImage(drawable, iconWidth, levelIconHeight)
                .appendText(" 恭喜 ", new ForegroundColorSpan(defaultTextColor))
                .appendText(fromerName, new ForegroundColorSpan(nickColor))
                .appendText(" 在房间内" + (subType == CustomAttachment.CUSTOM_MESS_SUB_RENEWNOBLE ? "续费" : "开通") + "\"", new ForegroundColorSpan(defaultTextColor))
                .appendText(nobleInfo.getName(), new ForegroundColorSpan(nickColor))
                .appendText("\"")
                .build();
            textView.setText(charSequence);
        }

        /**
         * 房间内音乐（K歌）事件
         *
         * @param message 消息
         * @param textView 文字View
         */
        private void showMusicEvent(ChatRoomMessage message, TextView textView) {
            // A null music info returns with an empty bubble. The switch only picks the action
            // text; an unknown variant leaves it empty, so that line shows just the nick and song
            // name.
            MusicInfoAttachment attachment = (MusicInfoAttachment) message.getAttachment();
            MusicInfo musicInfo = attachment.getMusicInfo();
            if (musicInfo == null) {
                return;
            }

            String operationStr = "";
            switch (attachment.getSecond()) {
                case CustomAttachment.CUSTOM_MSG_SUB_KTV_ADD: // 点歌
                    operationStr = " 点了一首 ";
                    break;
                case CustomAttachment.CUSTOM_MSG_SUB_KTV_DELETE: // 删除
                    operationStr = " 删除了 ";
                    break;
                case CustomAttachment.CUSTOM_MSG_SUB_KTV_SWITCH: // 切歌
                    operationStr = " 切掉了 ";
                    break;
                case CustomAttachment.CUSTOM_MSG_SUB_KTV_TOP: // 置顶
                    operationStr = " 置顶了 ";
                    break;
                case CustomAttachment.CUSTOM_MSG_SUB_KTV_FINISH:
                    operationStr = " 演唱结束,呱唧呱唧";
                    break;
                case CustomAttachment.CUSTOM_MSG_SUB_KTV_CLOSE:
                    operationStr = " 房主或管理员关闭了KTV模式";
                    break;
                case CustomAttachment.CUSTOM_MSG_SUB_KTV_OPEN:
                    operationStr = " 房主或管理员开启了KTV模式";
                    break;
                default:
                    break;
            }
            // Open and close are room-wide notices with a fixed prefix and no nick or song. Other
            // variants name the operator, falling back to the song's user nick when no operation
            // nick is set, and every variant except finish appends the song name.
            if (attachment.getSecond()
                == CustomAttachment.CUSTOM_MSG_SUB_KTV_OPEN || attachment.getSecond()
                == CustomAttachment.CUSTOM_MSG_SUB_KTV_CLOSE) {
                CharSequence charSequence = new SpannableBuilder(textView)
                    .appendText("消息: ", new ForegroundColorSpan(nickColor))
                    .appendText(operationStr, new ForegroundColorSpan(defaultTextColor))
                    .build();
                textView.setText(charSequence);
            } else {
                String operationNick = TextUtils.isEmpty(musicInfo.getOperationNick()) ?
                    musicInfo.getUserNick() : musicInfo.getOperationNick();
                operationNick = NickUtils.format(operationNick);
                SpannableBuilder builder = new SpannableBuilder(textView)
                    .appendText(operationNick, new ForegroundColorSpan(accentColor))
                    .appendText(operationStr, new ForegroundColorSpan(defaultTextColor));
                if (attachment.getSecond() != CustomAttachment.CUSTOM_MSG_SUB_KTV_FINISH) {
                    builder.appendText(musicInfo.getMusicName());
                }
                CharSequence charSequence = builder.build();
                textView.setText(charSequence);
            }
        }

        /**
         * Maps the tapped row's message to a user id: the sender account for text and notification
         * messages, the attachment's uid for gift, multi-gift, room tip and magic families, and
         * the handler uid for kick and queue families. The monster hunting family runs its own
         * action and yields no id, as do tips and other types. A non-empty id is emitted through
         * Single.just to clickConsumer, which RxJava calls at once on the clicking thread since no
         * scheduler is set.
         */
        @Override
        public void onClick(View v) {
            String uid;
            ChatRoomMessage message = (ChatRoomMessage) v.getTag();
            if (message.getMsgType() == MsgTypeEnum.tip) {
                uid = "";
            } else if (message.getMsgType() == MsgTypeEnum.text) {
                uid = message.getFromAccount();
            } else if (message.getMsgType() == MsgTypeEnum.notification) { // 成员进入
                uid = message.getFromAccount();
            } else if (message.getMsgType() == MsgTypeEnum.custom) {
                CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT) {            // 礼物
                    GiftReceiveInfo giftReceiveInfo = ((GiftAttachment) customAttachment).getGiftReceiveInfo();
                    // A null receive info yields an empty id, so the tap is ignored.
                    uid = giftReceiveInfo == null ? "" : "" + giftReceiveInfo.getUid();
                } else if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MULTI_GIFT) {   // 全麦礼物
                    uid = "" + ((MultiGiftAttachment) customAttachment).getMultiGiftReceiveInfo()
                        .getUid();
                } else if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_ROOM_TIP) {   // 房间提示
                    uid = "" + ((RoomTipAttachment) customAttachment).getUid();
                } else if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_SEND_MAGIC) {   // 魔法/全麦魔法
                    // Any variant other than the single one is read as the all-mic attachment.
                    if (customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_SINGLE_MAGIC) {
                        MagicReceivedInfo magicReceivedInfo = ((MagicAttachment) customAttachment).getMagicReceivedInfo();
                        uid = magicReceivedInfo == null ? "" : "" + magicReceivedInfo.getUid();
                    } else {
                        MultiMagicReceivedInfo multiMagicReceivedInfo = ((MagicAllMicAttachment) customAttachment).getMultiMagicReceivedInfo();
                        uid = multiMagicReceivedInfo == null ? "" : "" + multiMagicReceivedInfo.getUid();
                    }
                } else if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_KICK_MIC) {
                    // Kick and queue rows resolve to the handler uid, not the target.
                    uid = "" + ((RoomQueueMsgAttachment) customAttachment).handleUid;
                } else if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE) {
                    uid = "" + ((RoomQueueMsgAttachment) customAttachment).handleUid;
                } else if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MONSTER_HUNTING) { // 打怪兽
                    switch (customAttachment.getSecond()) {
                        case CustomAttachment.CUSTOM_NOTI_SUB_GAME_RESULT:
                            MonsterHuntingResultAttachment resultAttachment = (MonsterHuntingResultAttachment) customAttachment;
                            MonsterHuntingResult result = resultAttachment.getResult();
                            // 查看蛋详情
                            UIHelper.popupMonsterEggInfoDialog(getContext(), String.valueOf(result.getMonster().getMonsterId()));
                            uid = "";
                            break;
                        case CustomAttachment.CUSTOM_MSG_SUB_TYPE_MONSTER_HUNTING:
                            // 回到兽房
                            MonsterStatusAttachment monsterStatusAttachment = (MonsterStatusAttachment) customAttachment;
                            MonsterProtocol.DataBean dataBean = monsterStatusAttachment.getDataBean();
                            // Opens the monster's room only when its uid differs from the current
                            // room info's uid; otherwise a toast is shown and nothing opens.
                            if (AvRoomDataManager.get().mCurrentRoomInfo.getUid() != dataBean.getAppearRoomUid()) {
                                AVRoomActivity.start(getContext(), dataBean.getAppearRoomUid());
                            } else {
                                ToastUtils.show("你已经在怪兽房间内");
                            }
                            uid = "";
                            break;
                        default:
                            uid = "";
                    }
                } else {
                    uid = "";
                }
            } else {
                uid = "";
            }
            if (!TextUtils.isEmpty(uid)) {
                if (null != clickConsumer) {
                    Single.just(uid)
                        .subscribe(clickConsumer);
                }
            }
        }
    }

    /**
     * Fluent wrapper around one SpannableStringBuilder that skips empty pieces, so callers can
     * pass optional text or image sources without checks. Every span uses
     * SPAN_INCLUSIVE_EXCLUSIVE, and since the builder only appends at its end, later text never
     * joins an earlier span. The TextView is kept only for image spans, which receive it with
     * their source string.
     */
    public static class SpannableBuilder {
        private SpannableStringBuilder builder;
        private TextView textView;

        public SpannableBuilder(TextView textView) {
            builder = new SpannableStringBuilder();
            this.textView = textView;
        }

        public SpannableBuilder appendText(CharSequence text) {
            if (!TextUtils.isEmpty(text)) {
                builder.append(text);
            }
            return this;
        }

        /**
         * Adds a one-character "-" placeholder and covers it with a CustomImageSpan given a
         * transparent drawable, the TextView, the source string and the target size; callers pass
         * image sources such as gift, face or badge paths. Empty or null sources add nothing,
         * which is how optional badges and icons disappear from a line.
         */
        public SpannableBuilder appendTextSpan(String text, int width, int height) {
            if (!TextUtils.isEmpty(text)) {
                int start = builder.length();
                builder.append("-");
                builder.setSpan(new CustomImageSpan(new ColorDrawable(Color.TRANSPARENT),
                        textView, text, width, height),
                    start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * Sizes the drawable with setBounds before spanning it over a "-" placeholder, so the span
         * draws at width by height; a null drawable adds nothing.
         */
        public SpannableBuilder appendImage(Drawable drawable, int width, int height) {
            if (drawable != null) {
                drawable.setBounds(0, 0, width, height);
                int start = builder.length();
                builder.append("-");
                builder.setSpan(new CustomImageSpan(drawable), start, builder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return this;
        }


        /**
         * Spans exactly the newly appended range, e.g. appending "abc" after 4 characters spans 4
         * to 7.
         */
        public SpannableBuilder appendText(CharSequence text, Object what) {
            if (!TextUtils.isEmpty(text)) {
                int start = builder.length();
                builder.append(text);
                builder.setSpan(what, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * Returns the underlying builder itself, not a copy; each SpannableBuilder in this class
         * is built once and handed straight to setText.
         */
        public SpannableStringBuilder build() {
            return builder;
        }
    }
}

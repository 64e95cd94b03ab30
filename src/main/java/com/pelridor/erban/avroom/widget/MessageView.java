/*
 * Shows a room's chat feed as a vertically scrolling list of styled text rows, with a tip that
 * jumps back to the newest row. When attached, it copies the history buffered in AvRoomDataManager
 * into one list that the view and its adapter share, then subscribes to the room's message stream
 * and appends each arrival. When detached, it drops that subscription. The adapter renders each
 * message into a single TextView. It picks a binder by message type and, for custom attachments,
 * by the attachment's first and second codes, and builds text, colors and inline images through
 * SpanTextBuilder. Scroll state decides auto-follow: a drag turns it off, and settling with the
 * last row fully visible turns it back on, hides the tip and trims the history.
 */
package com.pelridor.erban.avroom.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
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
import com.orhanobut.logger.f;
import com.pelridor.erban.R;
import com.pelridor.erban.avroom.AvRoomMenus;
import com.pelridor.erban.avroom.activity.AVRoomActivity;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.common.widget.DrawableSpan;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.NavigationUtils;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.erban.libcommon.widget.ActionItem;
import com.pelridor.erban.ui.widget.SpacingItemDecoration;
import com.pelridor.erban.ui.widget.marqueeview.ScreenUtil2;
import com.pelridor.erban.utils.NickUtils;
import com.pelridor.xchat_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.pelridor.xchat_core.gift.GiftInfo;
import com.pelridor.xchat_core.gift.GiftReceiveInfo;
import com.pelridor.xchat_core.im.custom.bean.AuctionAttachment;
import com.pelridor.xchat_core.im.custom.bean.CustomAttachment;
import com.pelridor.xchat_core.im.custom.bean.FaceAttachment;
import com.pelridor.xchat_core.im.custom.bean.GiftAttachment;
import com.pelridor.xchat_core.im.custom.bean.MagicAllMicAttachment;
import com.pelridor.xchat_core.im.custom.bean.MagicAttachment;
import com.pelridor.xchat_core.im.custom.bean.MonsterHuntingResultAttachment;
import com.pelridor.xchat_core.im.custom.bean.MonsterStatusAttachment;
import com.pelridor.xchat_core.im.custom.bean.MultiGiftAttachment;
import com.pelridor.xchat_core.im.custom.bean.NobleAttachment;
import com.pelridor.xchat_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.pelridor.xchat_core.im.custom.bean.RoomTipAttachment;
import com.pelridor.xchat_core.magic.MagicInfo;
import com.pelridor.xchat_core.magic.MagicModel;
import com.pelridor.xchat_core.magic.MagicReceivedInfo;
import com.pelridor.xchat_core.magic.MultiMagicReceivedInfo;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterHuntingResult;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterProtocol;
import com.pelridor.xchat_core.noble.NobleInfo;
import com.pelridor.xchat_core.noble.NobleUtil;
import com.pelridor.xchat_core.room.auction.bean.AuctionUser;
import com.pelridor.xchat_core.room.face.FaceInfo;
import com.pelridor.xchat_core.room.face.FaceReceiveInfo;
import com.pelridor.xchat_core.room.face.IFaceCore;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.util.LevelUtils;
import com.pelridor.xchat_framework.util.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * A FrameLayout that stacks a full-size RecyclerView with a bottom tip TextView added after it, so
 * the tip draws above the list.
 */
public class MessageView extends FrameLayout {

    /**
     * Caches the single tv_content TextView, so binding a row never has to search the item layout
     * again.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Collects one SpannableStringBuilder through chained appends that each return this. Empty
     * input adds nothing, so callers can pass "" to leave a piece out without branching.
     */
    public static class SpanTextBuilder {

        /**
         * Kept only so it can be handed to each DrawableSpan that appendClickableText creates.
         */
        private TextView textView;
        private SpannableStringBuilder builder;

        public SpanTextBuilder(TextView textView) {
            this.builder = new SpannableStringBuilder();
            this.textView = textView;
        }

        /**
         * TextUtils.isEmpty is true for null as well as "", so a null nick or content is skipped
         * instead of being appended as text.
         */
        public SpanTextBuilder appendText(CharSequence text) {
            if (!TextUtils.isEmpty(text)) {
                builder.append(text);
            }
            return this;
        }

        /**
         * Takes a key (callers pass an image URL, a local resource path or "") and puts one
         * placeholder character in the text, covered by a DrawableSpan built from that key and the
         * two sizes. No click listener is attached here. An empty key appends nothing, which is
         * how callers leave out icons such as the new-user mark.
         */
        public SpanTextBuilder appendClickableText(String key, int drawableSize, int textSize) {
            if (!TextUtils.isEmpty(key)) {
                // Color value 0 is fully transparent, so this drawable shows nothing of its own.
                ColorDrawable colorDrawable = new ColorDrawable(0);
                int length = builder.length();
                // The placeholder gives the span exactly one character to cover. For example, if
                // the builder holds 5 characters, the span runs from 5 to 6.
                builder.append("-");
                DrawableSpan textSpan = new DrawableSpan(colorDrawable, textView, key, drawableSize, textSize);
                // INCLUSIVE_EXCLUSIVE means text inserted at the span's start would join it, but
                // text appended after its end would not. Because every append here goes to the
                // end, the next piece never takes on this span.
                builder.setSpan(textSpan, length, builder.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * Sets the bounds on the drawable object that was passed in, in pixels, then covers a
         * one-character placeholder with a DrawableSpan. A null drawable adds nothing.
         */
        public SpanTextBuilder appendDrawable(Drawable drawable, int width, int height) {
            if (drawable != null) {
                drawable.setBounds(0, 0, width, height);
                int length = builder.length();
                builder.append("-");
                builder.setSpan(new DrawableSpan(drawable), length, builder.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * Attaches the span only to the text just appended. A span object can cover only one range
         * in a Spannable, and calling setSpan again with the same object moves it. Callers
         * therefore create a new ForegroundColorSpan for each call.
         */
        public SpanTextBuilder appendText(CharSequence text, Object span) {
            if (!TextUtils.isEmpty(text)) {
                int start = builder.length();
                builder.append(text);
                builder.setSpan(span, start, builder
                                .length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * Returns the builder instance itself, not a copy. Anything appended after build also
         * changes the text already handed to the TextView.
         */
        public SpannableStringBuilder build() {
            return builder;
        }
    }

    /**
     * Created in initViews. The scroll listener and the message methods all act on this single
     * instance.
     */
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The same list object is given to the adapter in initViews. Every change must be followed by
     * the matching adapter notify call, or positions in RecyclerView and the list drift apart. A
     * LinkedList makes removing the oldest entry from the front cheap.
     */
    private List<ChatRoomMessage> messages = new LinkedList<>();
    /**
     * Set in onAttachedToWindow and disposed in onDetachedFromWindow.
     */
    private io.reactivex.disposables.Disposable msgDisposable;

    /**
     * The three colors are resolved once from resources in initViews and reused by every binder.
     */
    private int nickColor;
    private int nameColor;
    private int tipColor;
    /**
     * The sizes below are pixel values converted from fixed dp amounts in initViews. They are
     * passed as the drawable sizes for inline icons, level images, faces and gifts.
     */
    private int horizontalPadding;
    private int verticalPadding;
    private int iconWidth;
    private int iconHeight;
    private int noticeIconSize;
    private int faceLargeSize;
    private int faceSize;
    private int levelWidth;
    private int levelHeight;
    private int giftSize;
    /**
     * Starts true, meaning new messages scroll into view. Only the scroll listener changes it;
     * scrollToLatest reads it to choose between scrolling and showing bottomTip.
     */
    private volatile boolean autoScroll = true;
    /**
     * Created hidden in initViews. It becomes visible when a message arrives while auto-follow is
     * off, and is hidden again by its click or by settling at the bottom.
     */
    private TextView bottomTip;
    /**
     * Passed unchanged to AvRoomMenus.buildUserMenus when a row is tapped.
     */
    private DialogManager dialogManager;

    public void setDialogManager(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    /**
     * Both shorter constructors chain to the three-argument one, so initViews runs exactly once
     * however the view is created.
     */
    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Reloads from scratch on each attach. Clearing first keeps a re-attach from showing the
     * buffered history twice. notifyDataSetChanged is needed because the list was replaced in one
     * step rather than item by item.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Copies the entries into the local list. Later changes to the manager's list reach this
        // view only through the subscription below.
        List<ChatRoomMessage> chatRoomMessages = AvRoomDataManager.get().getChatRoomMessages();
        messages.clear();
        if (!CollectionUtils.isEmpty(chatRoomMessages)) {
            messages.addAll(chatRoomMessages);
        }
        adapter.notifyDataSetChanged();
        // A direct jump, not a smooth scroll, so a long history opens at its newest row without
        // animating through it.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        // Each emitted object is cast to ChatRoomMessage and appended via addMessage. The returned
        // Disposable is kept so the subscription can be dropped on detach.
        msgDisposable = AvRoomDataManager.get().getChatRoomMsgProcessor().subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleMessage((ChatRoomMessage) o);
            }

            // Only forwards to addMessage; it exists so accept works with a typed message.
            public void handleMessage(ChatRoomMessage msg) throws Exception {
                addMessage(msg);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing before the superclass detach stops messages from being appended to a view that
        // is no longer on screen.
        msgDisposable.dispose();
        super.onDetachedFromWindow();
    }

    /**
     * Resolves colors and sizes, builds the RecyclerView and tip, and installs the scroll
     * listener. It runs from the constructor, so these fields are set before any attach or message
     * arrives.
     */
    private void initViews(Context context) {
        nickColor = context.getResources().getColor(R.color.common_bg_color2);
        nameColor = context.getResources().getColor(R.color.roomTextNick);
        tipColor = context.getResources().getColor(R.color.room_tip_color);
        horizontalPadding = ScreenUtil2.dip2px(context, 4);
        verticalPadding = ScreenUtil2.dip2px(context, 2);
        iconWidth = ScreenUtil2.dip2px(context, 15);
        iconHeight = ScreenUtil2.dip2px(context, 15);
        noticeIconSize = ScreenUtil2.dip2px(context, 14);
        faceLargeSize = ScreenUtil2.dip2px(context, 22);
        // faceSize (30dp) is the default width and height of face result images. faceLargeSize
        // (22dp) is the width used only for the card face, so it is the smaller of the two despite
        // its name.
        faceSize = ScreenUtil2.dip2px(context, 30);
        levelWidth = ScreenUtil2.dip2px(context, 32);
        levelHeight = ScreenUtil2.dip2px(context, 13);
        giftSize = ScreenUtil2.dip2px(context, 35);
        // Vertical and not reversed: position 0 is the oldest message at the top, and the newest
        // is the last position at the bottom.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);
        addView(recyclerView);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(context, layoutManager.getOrientation(), 3, R.color.transparent));
        adapter = new MessageAdapter(getContext());
        // Hands the adapter the very list this view mutates, so adapter positions equal list
        // indexes.
        adapter.setMessages(messages);
        recyclerView.setAdapter(adapter);
        // Zero durations make inserts, moves and removals appear at once. During a fast stream,
        // animations would otherwise overlap and lag behind the list.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The tip is 115 by 27 dp and sits at the bottom with a 10 dp margin. It starts GONE.
        bottomTip = new TextView(context);
        FrameLayout.LayoutParams tipLp =
                new FrameLayout.LayoutParams(ScreenUtil2.dip2px(context, 115),
                        ScreenUtil2.dip2px(context, 27));
        tipLp.gravity = Gravity.BOTTOM;
        tipLp.bottomMargin = ScreenUtil2.dip2px(context, 10);
        bottomTip.setBackgroundResource(R.drawable.bg_messge_view_bottom_tip);
        bottomTip.setGravity(Gravity.CENTER);
        bottomTip.setText(context.getString(R.string.message_view_bottom_tip));
        bottomTip.setLayoutParams(tipLp);
        bottomTip.setVisibility(GONE);
        // The click hides the tip and smooth-scrolls to the last position. autoScroll is not set
        // here; it returns to true when that scroll settles with the last row fully visible, in
        // the listener below.
        bottomTip.setOnClickListener(v -> {
            f.b("MessageView", "mMessageAdapter.getItemCount()->" + adapter.getItemCount());
            bottomTip.setVisibility(GONE);
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        });
        addView(bottomTip);

        // All state changes happen in onScrollStateChanged; onScrolled is left empty, so per-pixel
        // scrolling costs nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user's touch produces DRAGGING; programmatic smooth scrolls pass through
                // SETTLING. So auto-follow is switched off by the user alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    f.b("MessageView", "onScrollStateChanged: SCROLL_STATE_DRAGGING");
                    autoScroll = false;
                }
                // When scrolling stops, the last fully visible position decides whether the user
                // is back at the newest message.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    f.b("MessageView", "onScrollStateChanged: SCROLL_STATE_IDLE");
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // NO_POSITION is -1, returned when no row is fully visible. With an empty
                    // list, getItemCount() - 1 is also -1, so the next check passes too and
                    // auto-follow stays on. With one row taller than the view, the else below sets
                    // autoScroll back to false.
                    if (lastCompletelyVisibleItemPosition == RecyclerView.NO_POSITION) {
                        f.b("MessageView", "lastCompletelyVisibleItemPosition : RecyclerView.NO_POSITION");
                        autoScroll = true;
                    }
                    // Example: with 50 messages, the user is at the bottom only when position 49
                    // is fully visible.
                    if (lastCompletelyVisibleItemPosition == adapter.getItemCount() - 1) {
                        f.b("MessageView", "lastCompletelyVisibleItemPosition : 最后可见 ");
                        autoScroll = true;
                        bottomTip.setVisibility(GONE);
                        // Trimming happens only here, while the newest row is on screen. The
                        // oldest rows removed from the top are therefore not the ones being read.
                        trimMessages();
                    } else {
                        f.b("MessageView", "lastCompletelyVisibleItemPosition : 最后一个没看见");
                        autoScroll = false;
                    }
                }
            }
        });
    }

    /**
     * One adapter serves every message kind. It is also the click listener for every row, and it
     * finds the tapped message through the view's tag.
     */
    private class MessageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        /**
         * The list object that MessageView owns. This adapter only reads it.
         */
        private List<ChatRoomMessage> messages;
        private Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder returns only MessageViewHolder.
            bindHolder((MessageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is a single view type; viewType is ignored and each row uses the same layout.
            return createHolder(parent, viewType);
        }

        public MessageAdapter(Context context) {
            this.context = context;
        }

        public void setMessages(List<ChatRoomMessage> messages) {
            this.messages = messages;
        }

        public MessageViewHolder createHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself. Inflating
            // against parent still applies the layout's parameters.
            return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chatrrom_msg, parent, false));
        }

        public void bindHolder(MessageViewHolder holder, int position) {
            // Looks the message up by adapter position, which equals its index in the shared list.
            bindMessage(holder, messages.get(position));
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's size directly, so it reflects every add and remove made by
            // MessageView.
            return messages.size();
        }

        /**
         * Holders are recycled, so line spacing, text color, visibility, listener and tag are
         * reset before branching. A row reused from a face message or a hidden queue notice would
         * otherwise keep its extra spacing or stay GONE.
         */
        protected void bindMessage(MessageViewHolder holder, ChatRoomMessage msg) {
            // A null message returns before any reset, so the row keeps whatever it showed before.
            if (msg == null) return;
            TextView tvContent = holder.contentView;
            tvContent.setLineSpacing(0, 1);
            tvContent.setTextColor(0xFFFFFFFF);
            tvContent.setVisibility(VISIBLE);
            tvContent.setOnClickListener(this);
            // onClick reads this tag to learn which message a tapped row stands for.
            tvContent.setTag(msg);
            // Looked up for every message, but applied through NobleUtil.loadResource only for
            // text, single gift, all-mic gift, magic and the sender's own single face result.
            String bubbleId = NobleUtil.getResource("bubble", msg);
            // Tip messages show their content in tipColor. The one exception is content equal to
            // the fixed literal below, which is shown as the gift-effects-closed notice with an
            // inline icon instead.
            if (msg.getMsgType() == MsgTypeEnum.tip) {
                applyBubbleStyle(tvContent);
                // Calling equals on the constant keeps a null content from throwing.
                if ("礼物特效".equals(msg.getContent())) {
                    bindGiftEffectClosed(tvContent);
                } else {
                    tvContent.setTextColor(tipColor);
                    tvContent.setText(msg.getContent());
                }
            } else if (msg.getMsgType() == MsgTypeEnum.text) {
                applyBubbleStyle(tvContent);
                bindTextMessage(msg, tvContent);
                // Runs after applyBubbleStyle and the text binding, so it is the last step that
                // touches this view.
                NobleUtil.loadResource(context, bubbleId, tvContent);
            } else if (msg.getMsgType() == MsgTypeEnum.notification) {
                applyBubbleStyle(tvContent);
                // Notification messages go to bindMemberEnter. It writes text only for member-join
                // notifications, so other notification types show the empty bubble left by
                // applyBubbleStyle.
                bindMemberEnter(msg, tvContent);
            } else if (msg.getMsgType() == MsgTypeEnum.custom) {
                // Custom messages are assumed to carry a CustomAttachment. first picks the family
                // and second the variant. For example, first 16 with second 161 goes to bindMagic,
                // and with 162 to bindMagicAllMic.
                CustomAttachment attachment = (CustomAttachment) msg.getAttachment();
                int first = attachment.getFirst();
                int second = attachment.getSecond();
                if (first == 1) {
                    // The auction branch skips applyBubbleStyle, so it does not set the bubble
                    // background or padding.
                    bindAuction(msg, tvContent, attachment);
                } else if (first == 2) {
                    applyBubbleStyle(tvContent);
                    bindRoomTip(tvContent, (RoomTipAttachment) attachment, msg);
                } else if (first == 3) {
                    applyBubbleStyle(tvContent);
                    bindGift(tvContent, (GiftAttachment) attachment, msg);
                    NobleUtil.loadResource(context, bubbleId, tvContent);
                } else if (first == 12) {
                    applyBubbleStyle(tvContent);
                    bindMultiGift(tvContent, (MultiGiftAttachment) attachment, msg);
                    NobleUtil.loadResource(context, bubbleId, tvContent);
                } else if (first == 9) {
                    // Face rows can wrap onto several lines of images, so they get 6 dp of extra
                    // line spacing. The reset at the top of bindMessage removes it for the next
                    // message bound to this view.
                    tvContent.setLineSpacing(ScreenUtil2.dip2px(context, 6), 1);
                    applyBubbleStyle(tvContent);
                    FaceAttachment faceAttachment = (FaceAttachment) attachment;
                    bindFace(tvContent, faceAttachment, msg);
                    // 贵族判断己方的气泡
                    List<FaceReceiveInfo> receiveInfos = faceAttachment.getFaceReceiveInfos();
                    // The bubble is applied only when there is exactly one result and its uid, as
                    // a string, equals the sender account. For example, sender "1001" with one
                    // result from uid 1001 gets the bubble; two results never do.
                    if (receiveInfos.size() == 1 && msg.getFromAccount().equals(String.valueOf(receiveInfos.get(0).getUid()))) {
                        NobleUtil.loadResource(context, bubbleId, tvContent);
                    }
                } else if (first == 14) {
                    applyBubbleStyle(tvContent);
                    bindNobleNotice(msg, tvContent);
                } else if (first == 16) {
                    applyBubbleStyle(tvContent);
                    if (second == 161) {
                        bindMagic(tvContent, (MagicAttachment) attachment, msg);
                    } else if (second == 162) {
                        bindMagicAllMic(tvContent, (MagicAllMicAttachment) attachment, msg);
                    }
                    NobleUtil.loadResource(context, bubbleId, tvContent);
                } else if (first == 8) {
                    // A queue notice is shown only when second is not 81 and handleNick is
                    // non-empty. Otherwise the row is hidden; visibility goes back to VISIBLE on
                    // the next bind of this view.
                    if (second != 81 &&
                            !TextUtils.isEmpty(((RoomQueueMsgAttachment) attachment).handleNick)) {
                        bindOnMicNotice(tvContent, (RoomQueueMsgAttachment) attachment);
                    } else tvContent.setVisibility(GONE);
                } else if (first == 18) {
                    // Kick (181) and blacklist (182) notices skip applyBubbleStyle. Any other
                    // second leaves this view's text untouched.
                    if (second == 181) {
                        bindKickedFromRoom(tvContent, (RoomQueueMsgAttachment) attachment);
                    } else if (second == 182) {
                        bindBlacklisted(tvContent, (RoomQueueMsgAttachment) attachment);
                    }
                } else if (first == 17) {
                    applyBubbleStyle(tvContent);
                    // The monster family uses 171 for a status notice and 173 for a hunt result.
                    // Both are shown as single-color text. Other seconds keep the empty text set
                    // by applyBubbleStyle.
                    switch (second) {
                        case 171:
                            MonsterStatusAttachment attachment1 = (MonsterStatusAttachment) attachment;
                            bindColoredText(tvContent, attachment1.getDataBean().getNotifyMessage());
                            break;
                        case 173:
                            MonsterHuntingResultAttachment attachment2 = (MonsterHuntingResultAttachment) attachment;
                            bindColoredText(tvContent, attachment2.getResult().getMonster().getNotifyMessage());
                            break;
                        default:
                    }
                } else if (first == 20) {
                    // 202 shows the high-quality-audio notice without the bubble style. 201 shows
                    // the gift-effects-closed notice with it.
                    if (second == 202) {
                        bindHighQualityNotice(tvContent);
                    } else if (second == 201) {
                        applyBubbleStyle(tvContent);
                        bindGiftEffectClosed(tvContent);
                    }

                } else if (first == 25) {
                    // The billiards family: 252 shows a result, 253 giving up and 254 a restored
                    // game. Other seconds stay blank.
                    applyBubbleStyle(tvContent);
                    if (second == 252) {
                        bindBilliardsResult(msg, tvContent);
                    } else if (second == 253) {
                        bindGiveUpBilliards(msg, tvContent);
                    } else if (second == 254) {
                        bindBilliardsRestored(msg, tvContent);
                    }
                } else if (first == 26) {
                    applyBubbleStyle(tvContent);
                    // The prize family (first 26) always uses bindGoldenEggPrize.
                    bindGoldenEggPrize(msg, tvContent);
                }
            }
        }

        private void bindBilliardsRestored(ChatRoomMessage msg, TextView tvContent) {
            ChatRoomMessageExtension msgExtension = msg.getChatRoomMessageExtension();
            // With no message extension there is no sender nick, so a fixed first-person literal
            // is shown instead.
            String senderName = msgExtension == null ? "我" : NickUtils.formatNick(msgExtension.getSenderNick());
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendText(senderName, new ForegroundColorSpan(0xFFFFFFFF))
                    .appendText(" 之前在本房间由于不明原因退出桌球游戏，此次桌球展示为上局数据",
                            new ForegroundColorSpan(tipColor))
                    .build());
        }

        private void bindGiveUpBilliards(ChatRoomMessage msg, TextView tvContent) {
            ChatRoomMessageExtension msgExtension = msg.getChatRoomMessageExtension();
            // Builds the same two-part line as bindBilliardsRestored: the sender in white, then a
            // fixed notice in tipColor.
            String senderName = msgExtension == null ? "我" : NickUtils.formatNick(msgExtension.getSenderNick());
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendText(senderName, new ForegroundColorSpan(0xFFFFFFFF))
                    .appendText(" 放弃本局桌球展示", new ForegroundColorSpan(tipColor))
                    .build());
        }

        /**
         * Reads the first result of a FaceAttachment and turns each result index into a 1-based
         * number. The number is index + 1 - resultIndexStart, and the numbers are joined with
         * commas. Example: with resultIndexStart 5 and indexes [5, 7], the text is "1,3".
         */
        private void bindBilliardsResult(ChatRoomMessage msg, TextView tvContent) {
            try {
                ChatRoomMessageExtension msgExtension = msg.getChatRoomMessageExtension();
                FaceAttachment attachment = (FaceAttachment) msg.getAttachment();
                FaceReceiveInfo faceReceiveInfo = attachment.getFaceReceiveInfos().get(0);
                FaceInfo faceInfo = CoreManager.getCore(IFaceCore.class).findFaceInfoById(faceReceiveInfo.getFaceId());
                String result = "";
                for (Integer resultIndex : faceReceiveInfo.getResultIndexes()) {
                    // Each number is followed by a comma, so the text is "1,3," until the next
                    // step drops the last character.
                    result = result + (resultIndex + 1 - faceInfo.getResultIndexStart()) + ",";
                }
                // With no indexes the result is "", substring(0, -1) throws, and the catch below
                // leaves the row blank from applyBubbleStyle. A missing first result or an unknown
                // face ends the same way.
                result = result.substring(0, result.length() - 1);
                String senderName = msgExtension == null ? "我" : NickUtils.formatNick(msgExtension.getSenderNick());
                tvContent.setText(new SpanTextBuilder(tvContent)
                        .appendText(senderName, new ForegroundColorSpan(0xFFFFFFFF))
                        .appendText("：桌球" + result, new ForegroundColorSpan(tipColor))
                        .build());
            } catch (Exception ignored) {

            }
        }

        /**
         * The congratulation and the action are semi-transparent white (alpha 0x99). The nick and
         * count use tipColor, and the prize name keeps the default white set in bindMessage.
         */
        private void bindGoldenEggPrize(ChatRoomMessage msg, TextView tvContent) {
            RoomBoxPrizeAttachment attachment = (RoomBoxPrizeAttachment) msg.getAttachment();
            SpanTextBuilder builder =
                    new SpanTextBuilder(tvContent).appendText("厉害了!", new ForegroundColorSpan(0x99FFFFFF))
                            .appendText(attachment.getNick() + " ", new ForegroundColorSpan(tipColor))
                            .appendText("砸金蛋获得 ", new ForegroundColorSpan(0x99FFFFFF))
                            .appendText(attachment.getPrizeName());
            // The count is shown only above one. Example: prizeNum 3 appends " x3 ", while 1 shows
            // the name alone.
            if (attachment.getPrizeNum() > 1) {
                builder.appendText(" x" + attachment.getPrizeNum() + " ", new ForegroundColorSpan(tipColor));
            }
            tvContent.setText(builder.build());
        }

        /**
         * Takes no message data; the line is fixed.
         */
        private void bindHighQualityNotice(TextView tvContent) {
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendText("消息：", new ForegroundColorSpan(tipColor))
                    .appendText(" 管理员开启高音质模式 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .build());
        }

        /**
         * The inline icon is sized 44 by 44 raw pixels, not converted from dp like the other sizes
         * in this file.
         */
        private void bindGiftEffectClosed(TextView tvContent) {
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendText("消息：", new ForegroundColorSpan(tipColor))
                    .appendText(" 管理员已关闭房间内礼物特效，点击右上角“",
                            new ForegroundColorSpan(0xFFFFFFFF))
                    .appendDrawable(context.getResources().getDrawable(R.drawable.icon_room_more), 44, 44)
                    .appendText("”可开启", new ForegroundColorSpan(0xFFFFFFFF))
                    .build());
        }

        /**
         * Resolves the color from resources on each call. A null or empty text shows nothing,
         * because appendText skips it.
         */
        private void bindColoredText(TextView tvContent, String text) {
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendText(text, new ForegroundColorSpan(
                            ContextCompat.getColor(MessageView.this.getContext(), R.color.color_34D08B)))
                    .build());
        }

        /**
         * tarNick holds the handling user (handleNick) and botNick the affected user (targetNick).
         * The line names the affected user first, both in tipColor.
         */
        private void bindOnMicNotice(TextView tvContent, RoomQueueMsgAttachment attachment) {
            String tarNick = NickUtils.formatNick(attachment.handleNick);
            String botNick = NickUtils.formatNick(attachment.targetNick);
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendText(botNick, new ForegroundColorSpan(tipColor))
                    .appendText(" 被 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .appendText(tarNick, new ForegroundColorSpan(tipColor))
                    .appendText(" 请下麦 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .build());
        }

        /**
         * Same layout as bindOnMicNotice, ending with the removed-from-room phrase.
         */
        private void bindKickedFromRoom(TextView tvContent, RoomQueueMsgAttachment attachment) {
            String tarNick = NickUtils.formatNick(attachment.handleNick);
            String botNick = NickUtils.formatNick(attachment.targetNick);
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendText(botNick, new ForegroundColorSpan(tipColor))
                    .appendText(" 被 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .appendText(tarNick, new ForegroundColorSpan(tipColor))
                    .appendText(" 请出房间 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .build());
        }

        /**
         * Same layout again, ending with the blacklist phrase.
         */
        private void bindBlacklisted(TextView tvContent, RoomQueueMsgAttachment attachment) {
            String tarNick = NickUtils.formatNick(attachment.handleNick);
            String botNick = NickUtils.formatNick(attachment.targetNick);
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendText(botNick, new ForegroundColorSpan(tipColor))
                    .appendText(" 被 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .appendText(tarNick, new ForegroundColorSpan(tipColor))
                    .appendText(" 关进小黑屋 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .build());
        }

        /**
         * Clears the text first, so a binder that returns early shows an empty bubble rather than
         * the text of the message this view last held. It also sets the bubble background and
         * padding.
         */
        private void applyBubbleStyle(TextView tvContent) {
            tvContent.setText("");
            tvContent.setBackgroundResource(R.drawable.shape_room_message_bg);
            tvContent.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }

        /**
         * Starts with up to three images: the new-user mark, the badge and the level. Each empty
         * value adds nothing. Then the sender nick in nickColor, and finally a full-width colon
         * and the content in the default white.
         */
        private void bindTextMessage(ChatRoomMessage msg, TextView tvContent) {
            ChatRoomMessageExtension msgExtension = msg.getChatRoomMessageExtension();
            String badge = NobleUtil.getResource("badge", msg);
            String experUrl = NobleUtil.getLevel("experUrl", msg);
            boolean newUserIndex = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, msg);
            // The new-user image is a fixed icon URL used only when the flag is set; "" leaves it
            // out.
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendClickableText(newUserIndex ? "https://img.example/newUserIcon.png" : "", iconWidth, iconHeight)
                    .appendClickableText(NobleUtil.getLocalResourcePath(badge), iconWidth, iconHeight)
                    .appendClickableText(experUrl, levelWidth, levelHeight)
                    .appendText(msgExtension == null ? "我" : NickUtils.formatNick(msgExtension.getSenderNick()), new ForegroundColorSpan(nickColor))
                    .appendText("：" + msg.getContent()).build());
        }

        /**
         * second 11 announces the start and 12 the end; any other second is treated as a bid. For
         * a bid, the amount shown is that of the first entry in the rival list.
         */
        private void bindAuction(ChatRoomMessage msg, TextView tvContent, CustomAttachment attachment) {

            ChatRoomMessageExtension msgExtension = msg.getChatRoomMessageExtension();
            // Unlike the other binders, this nick is not passed through NickUtils.formatNick; a
            // null nick becomes "".
            String tarNick = msgExtension == null ? "我" : msgExtension.getSenderNick();
            tarNick = tarNick == null ? "" : tarNick;
            AuctionAttachment auctionAttachment = (AuctionAttachment) attachment;
            SpanTextBuilder spanTextBuilder = new SpanTextBuilder(tvContent);
            if (attachment.getSecond() == 11) {
                spanTextBuilder.appendText("房主 开启了竞拍",
                        new ForegroundColorSpan(nameColor));
            } else if (attachment.getSecond() == 12) {
                // A positive curMaxUid means someone bid. Both nicks come from the user cache
                // only, and a user missing from the cache shows as "".
                if (auctionAttachment.getAuctionInfo().getCurMaxUid() > 0) {
                    UserInfo maxUserInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(auctionAttachment.getAuctionInfo().getCurMaxUid());
                    String maxNick = maxUserInfo != null ? maxUserInfo.getNick() : "";
                    UserInfo auctUserInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(auctionAttachment.getAuctionInfo().getAuctUid());
                    String auctNick = auctUserInfo != null ? auctUserInfo.getNick() : "";
                    spanTextBuilder
                            .appendText(maxNick, new ForegroundColorSpan(nameColor))
                            .appendText(" 以" + ((AuctionUser) auctionAttachment.getAuctionInfo().getRivals().get(0)).getAuctMoney()
                                    + "金币拍下 ")
                            .appendText(auctNick, new ForegroundColorSpan(nameColor));
                } else {
                    // Reached when curMaxUid is zero or negative, meaning no bid was placed.
                    spanTextBuilder.appendText("房主  结束了竞拍，当前暂无人出价", new ForegroundColorSpan(nameColor));
                }
            } else {
                spanTextBuilder
                        .appendText(tarNick, new ForegroundColorSpan(nameColor))
                        .appendText(" 出价" + ((AuctionUser) auctionAttachment.getAuctionInfo().getRivals().get(0)).getAuctMoney() + "金币");
            }
            tvContent.setText(spanTextBuilder.build());
        }

        /**
         * An empty nick is written back to the attachment as "", which changes the shared
         * attachment object. second 21 means the room was shared; any other value means the owner
         * was followed.
         */
        private void bindRoomTip(TextView tvContent, RoomTipAttachment attachment, ChatRoomMessage msg) {
            if (TextUtils.isEmpty(attachment.getNick())) {
                attachment.setNick("");
            }
            // The badge is looked up for the sender account explicitly, while the level and
            // new-user flag use the message-only overloads.
            String badge = NobleUtil.getResource("badge", msg, msg.getFromAccount());
            String experUrl = NobleUtil.getLevel("experUrl", msg);
            boolean newUserIndex = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, msg);
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendClickableText(newUserIndex ? "https://img.example/newUserIcon.png" : "", iconWidth, iconHeight)
                    .appendClickableText(NobleUtil.getLocalResourcePath(badge), iconWidth, iconHeight)
                    .appendClickableText(experUrl, levelWidth, levelHeight)
                    .appendText(NickUtils.formatNick(attachment.getNick()), new ForegroundColorSpan(nameColor))
                    .appendText(attachment.getSecond() == 21 ? " 分享了房间" : " 关注了房主").build());
        }

        /**
         * Builds one block per receive result: icons, nick, a fixed word, a line break when there
         * are several images, then one image per result index. Blocks are separated by newlines. A
         * result with no indexes, or whose face is not found, adds nothing.
         */
        private void bindFace(TextView tvContent, FaceAttachment attachment, ChatRoomMessage msg) {
            SpanTextBuilder spanTextBuilder = new SpanTextBuilder(tvContent);
            List<FaceReceiveInfo> faceReceiveInfos = attachment.getFaceReceiveInfos();
            for (int i = 0; i < faceReceiveInfos.size(); i++) {
                FaceReceiveInfo info = faceReceiveInfos.get(i);
                FaceInfo info1 = CoreManager.getCore(IFaceCore.class).findFaceInfoById(info.getFaceId());
                if (info.getResultIndexes() == null || info.getResultIndexes().size() <= 0 || info1 == null) {
                    continue;
                }
                String nick = NickUtils.formatNick(info.getNick());
                String badge = NobleUtil.getResource("badge", msg, String.valueOf(info.getUid()));
                String experUrl = NobleUtil.getLevel("experUrl", msg, String.valueOf(info.getUid()));
                boolean newUserIndex = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, msg, String.valueOf(info.getUid()));
                spanTextBuilder.appendClickableText(newUserIndex ? "https://img.example/newUserIcon.png" : "", iconWidth, iconHeight)
                        .appendClickableText(NobleUtil.getLocalResourcePath(badge), iconWidth, iconHeight)
                        .appendClickableText(experUrl, levelWidth, levelHeight)
                        .appendText(nick, new ForegroundColorSpan(nameColor))
                        .appendText(" " + "出" + " " + (info.getResultIndexes().size() > 1 ? "\n" : ""));
                List<Integer> resultIndexes = info.getResultIndexes();
                // Reset for each result, so a card's size never carries over to the next person's
                // images.
                int width = faceSize, height = faceSize;
                for (Integer resultIndex : resultIndexes) {
                    // 骰子
                    if (info1.getId() == 17 || "shaizi".equals(info1.getENName())) {
                        // Dice keep the width and shrink the height. Example: with faceSize at 90
                        // px, the height is (int)(90 / 1.36f) = 66.
                        height = (int) (width / 1.36f);
                    }
                    // 扑克牌
                    if (info1.getId() == 24 || "pukepai".equals(info1.getENName())) {
                        // Cards use the narrower faceLargeSize width and a taller height. Example:
                        // with a width of 66 px, the height is (int)(66 / 0.7f) = 94.
                        width = faceLargeSize;
                        height = (int) (width / 0.7f);
                    }
                    String resultUrl = info1.getFacePath(resultIndex);
                    spanTextBuilder.appendClickableText(resultUrl, width, height);
                }
                // Appends a newline after every block except the last.
                spanTextBuilder.appendText((faceReceiveInfos.size() - 1 == i ? "" : "\n"));
            }
            tvContent.setText(spanTextBuilder.build());
        }

        /**
         * The all-mic gift line: sender icons and nick, the gift image at giftSize, then "X" and
         * the count. A missing GiftInfo leaves out the image and keeps the count.
         */
        private void bindMultiGift(TextView tvContent, MultiGiftAttachment attachment, ChatRoomMessage msg) {
            GiftInfo giftInfo = attachment.getMultiGiftReceiveInfo().getGiftInfo();
            String nick = NickUtils.formatNick(attachment.getMultiGiftReceiveInfo().getNick());
            String badge = NobleUtil.getResource("badge", msg, msg.getFromAccount());
            String experUrl = NobleUtil.getLevel("experUrl", msg);
            boolean newUserIndex = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, msg);
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendClickableText(newUserIndex ? "https://img.example/newUserIcon.png" : "", iconWidth, iconHeight)
                    .appendClickableText(NobleUtil.getLocalResourcePath(badge), iconWidth, iconHeight)
                    .appendClickableText(experUrl, levelWidth, levelHeight)
                    .appendText(nick, new ForegroundColorSpan(nameColor))
                    .appendText(" 全麦送出 ")
                    .appendClickableText(giftInfo == null ? "" : giftInfo.getGiftUrl(), giftSize, giftSize)
                    .appendText("X" + attachment.getMultiGiftReceiveInfo().getGiftNum())
                    .build());
        }

        /**
         * A null received info returns, leaving the empty bubble. The magic icon is shown only
         * when the magic is known and has a non-empty icon. The explode phrase is "" unless
         * flagged, so appendText drops it.
         */
        private void bindMagicAllMic(TextView tvContent, MagicAllMicAttachment attachment, ChatRoomMessage msg) {
            MultiMagicReceivedInfo receivedInfo = attachment.getMultiMagicReceivedInfo();
            if (receivedInfo == null) return;
            MagicInfo magicInfo = MagicModel.get().getMagicInfo(receivedInfo.getMagicId());
            String nick = NickUtils.formatNick(receivedInfo.getNick());
            boolean showExplode = receivedInfo.isNeedShowExplode();
            String badge = NobleUtil.getResource("badge", msg, msg.getFromAccount());
            String experUrl = NobleUtil.getLevel("experUrl", msg, msg.getFromAccount());
            boolean newUserIndex = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, msg, msg.getFromAccount());
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendClickableText(newUserIndex ? "https://img.example/newUserIcon.png" : "", iconWidth, iconHeight)
                    .appendClickableText(NobleUtil.getLocalResourcePath(badge), iconWidth, iconHeight)
                    .appendClickableText(experUrl, levelWidth, levelHeight)
                    .appendText(nick, new ForegroundColorSpan(nameColor))
                    .appendText(" 全麦施魔法 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .appendClickableText(magicInfo == null ? "" : TextUtils.isEmpty(magicInfo.getIcon()) ? "" : magicInfo.getIcon(), giftSize, giftSize)
                    .appendText(showExplode ? " 并触发暴击 " : "", new ForegroundColorSpan(0xFFFFFFFF))
                    .build());
        }

        /**
         * Like bindMagicAllMic, but names a single target. The target's badge, level and new-user
         * flag are looked up by the target uid as a string, so each side shows its own icons.
         */
        private void bindMagic(TextView tvContent, MagicAttachment attachment, ChatRoomMessage msg) {
            MagicReceivedInfo receivedInfo = attachment.getMagicReceivedInfo();
            if (receivedInfo == null) return;
            MagicInfo magicInfo = MagicModel.get().getMagicInfo(receivedInfo.getMagicId());
            boolean showExplodeEffect = receivedInfo.isNeedShowExplodeEffect();
            String nick = NickUtils.formatNick(receivedInfo.getNick());
            String targetNick = NickUtils.formatNick(receivedInfo.getTargetNick());
            String badge = NobleUtil.getResource("badge", msg, msg.getFromAccount());
            String tbadge = NobleUtil.getResource("badge", msg, String.valueOf(receivedInfo.getTargetUid()));
            boolean newUserIndex = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, msg, msg.getFromAccount());
            String experUrl = NobleUtil.getLevel("experUrl", msg, msg.getFromAccount());
            String texperUrl = NobleUtil.getLevel("experUrl", msg, String.valueOf(receivedInfo.getTargetUid()));
            boolean tnewUserIndex = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, msg, String.valueOf(receivedInfo.getTargetUid()));
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendClickableText(newUserIndex ? "https://img.example/newUserIcon.png" : "", iconWidth, iconHeight)
                    .appendClickableText(NobleUtil.getLocalResourcePath(badge), iconWidth, iconHeight)
                    .appendClickableText(experUrl, levelWidth, levelHeight)
                    .appendText(nick, new ForegroundColorSpan(nameColor))
                    .appendText(" 给 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .appendClickableText(tnewUserIndex ? "https://img.example/newUserIcon.png" : "", iconWidth, iconHeight)
                    .appendClickableText(NobleUtil.getLocalResourcePath(tbadge), iconWidth, iconHeight)
                    .appendClickableText(texperUrl, levelWidth, levelHeight)
                    .appendText(targetNick, new ForegroundColorSpan(nameColor))
                    .appendText(" 施魔法 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .appendClickableText(magicInfo == null ? "" : TextUtils.isEmpty(magicInfo.getIcon()) ? "" : magicInfo.getIcon(), giftSize, giftSize)
                    .appendText(showExplodeEffect ? " 并触发暴击 " : "", new ForegroundColorSpan(0xFFFFFFFF))
                    .build());
        }

        /**
         * Sender and target each get their three icons and a nick, followed by the gift image and
         * "X" with the count. A null received info returns and leaves the empty bubble.
         */
        private void bindGift(TextView tvContent, GiftAttachment attachment, ChatRoomMessage msg) {
            GiftReceiveInfo receivedInfo = attachment.getGiftReceiveInfo();
            if (receivedInfo == null) return;
            String nick = NickUtils.formatNick(receivedInfo.getNick());
            String targetNick = NickUtils.formatNick(receivedInfo.getTargetNick());
            String badge = NobleUtil.getResource("badge", msg, msg.getFromAccount());
            String tbadge = NobleUtil.getResource("badge", msg, String.valueOf(receivedInfo.getTargetUid()));
            String experUrl = NobleUtil.getLevel("experUrl", msg, msg.getFromAccount());
            String texperUrl = NobleUtil.getLevel("experUrl", msg, String.valueOf(receivedInfo.getTargetUid()));
            boolean newUserIndex = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, msg, msg.getFromAccount());
            boolean tnewUserIndex = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, msg, String.valueOf(receivedInfo.getTargetUid()));
            // Example: a giftNum of 5 gives "X5".
            String numStr = "X" + receivedInfo.getGiftNum();
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendClickableText(newUserIndex ? "https://img.example/newUserIcon.png" : "", iconWidth, iconHeight)
                    .appendClickableText(NobleUtil.getLocalResourcePath(badge), iconWidth, iconHeight)
                    .appendClickableText(experUrl, levelWidth, levelHeight)
                    .appendText(nick, new ForegroundColorSpan(nameColor))
                    .appendText(" 送给 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .appendClickableText(tnewUserIndex ? "https://img.example/newUserIcon.png" : "", iconWidth, iconHeight)
                    .appendClickableText(NobleUtil.getLocalResourcePath(tbadge), iconWidth, iconHeight)
                    .appendClickableText(texperUrl, levelWidth, levelHeight)
                    .appendText(targetNick, new ForegroundColorSpan(nameColor))
                    .appendClickableText(receivedInfo.getGiftInfo() == null ? "" : receivedInfo.getGiftInfo().getGiftUrl(), giftSize, giftSize)
                    .appendText(numStr, new ForegroundColorSpan(0xFFFFFFFF))
                    .build());
        }

        /**
         * Only member-join notifications write text. The nick comes from the first target nick,
         * and it stays "" when the list is null or empty.
         */
        private void bindMemberEnter(ChatRoomMessage msg, TextView tvContent) {
            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) msg.getAttachment();
            String nick = "";
            if (attachment.getTargetNicks() != null && attachment.getTargetNicks().size() > 0) {
                nick = NickUtils.formatNick(attachment.getTargetNicks().get(0));
            }
            if (attachment.getType() == NotificationType.ChatRoomMemberIn) {
                String badge = NobleUtil.getResource("badge", msg);
                String experUrl = NobleUtil.getLevel("experUrl", msg);
                boolean newUserIndex = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, msg);

                String car = NobleUtil.getCarName("carName", msg);
                // A car name is wrapped in double quotes, and the phrase joining it to the nick is
                // added only when a car exists. Example: car A gives nick, that phrase, then "A"
                // in tipColor.
                car = TextUtils.isEmpty(car) ? "" : ("\"" + car + "\"");

                tvContent.setText(new SpanTextBuilder(tvContent)
                        .appendClickableText(newUserIndex ? "https://img.example/newUserIcon.png" : "", iconWidth, iconHeight)
                        .appendClickableText(NobleUtil.getLocalResourcePath(badge), iconWidth, iconHeight)
                        .appendClickableText(experUrl, levelWidth, levelHeight)
                        .appendText(nick + (TextUtils.isEmpty(car) ? "" : " 驾着 "))
                        .appendText(car, new ForegroundColorSpan(tipColor)).appendText(" 来了 ").build());
            }
        }

        /**
         * Writes text only when noble info is present, first is 14 and second is 142 or 143; 143
         * uses the renewal wording and 142 the opening wording. Any other case returns and leaves
         * the empty bubble.
         */
        private void bindNobleNotice(ChatRoomMessage msg, TextView tvContent) {
            NobleAttachment nobleAttachment = (NobleAttachment) msg.getAttachment();
            NobleInfo nobleInfo = nobleAttachment.nobleInfo;
            if (nobleInfo == null || nobleAttachment.getFirst() != 14) {
                return;
            }
            int second = nobleAttachment.getSecond();
            if (second != 142 && second != 143) return;

            String targetNick = NickUtils.formatNick(nobleAttachment.nick);
            Drawable iconDrawable = context.getResources().getDrawable(R.drawable.ic_system_notification);
            // Keeps the icon's aspect ratio at a fixed height. Example: a 60 by 40 intrinsic icon
            // with noticeIconSize 42 px gives a width of 60 / 40 * 42 = 63.
            int drawableWidth = (int) ((float) (iconDrawable.getIntrinsicWidth()) / (float) (iconDrawable.getIntrinsicHeight()) * noticeIconSize);
            tvContent.setText(new SpanTextBuilder(tvContent)
                    .appendDrawable(iconDrawable, drawableWidth, noticeIconSize)
                    .appendText(" 恭喜 ")
                    .appendText(targetNick, new ForegroundColorSpan(tipColor))
                    .appendText(" 在房间内" + (second == 143 ? "续费" : "开通") + "\"")
                    .appendText(nobleInfo.getName(), new ForegroundColorSpan(tipColor))
                    .appendText("\"")
                    .build());
        }

        /**
         * Works out a target uid from the tapped message. Monster messages navigate instead of
         * naming a user. If a uid was found and that user is in the cache, the room's user menu
         * opens as an action dialog.
         */
        @Override
        public void onClick(View v) {
            // Stays "" for tips, monster messages and unmatched families, and "" means no menu.
            String tarId = "";
            // The message was stored as the tag in bindMessage.
            ChatRoomMessage msg = (ChatRoomMessage) v.getTag();
            if (msg.getMsgType() == MsgTypeEnum.tip) {
                // tip messages have no target user
            } else if (msg.getMsgType() == MsgTypeEnum.text) {
                // Text and notification rows both target the sender account.
                tarId = msg.getFromAccount();
            } else if (msg.getMsgType() == MsgTypeEnum.notification) {
                tarId = msg.getFromAccount();
            } else if (msg.getMsgType() == MsgTypeEnum.custom) {
                CustomAttachment attachment = (CustomAttachment) msg.getAttachment();
                if (attachment.getFirst() == 3) {
                    GiftReceiveInfo giftReceiveInfo = ((GiftAttachment) attachment).getGiftReceiveInfo();
                    // A gift row targets the uid of its received info, and is skipped when that
                    // info is null.
                    if (giftReceiveInfo != null) {
                        tarId = "" + giftReceiveInfo.getUid();
                    }
                } else if (attachment.getFirst() == 12) {
                    tarId = "" + ((MultiGiftAttachment) attachment).getMultiGiftReceiveInfo().getUid();
                } else if (attachment.getFirst() == 2) {
                    tarId = "" + ((RoomTipAttachment) attachment).getUid();
                } else if (attachment.getFirst() == 16) {
                    // Any family-16 message whose second is not 161 is read as an all-mic magic.
                    if (attachment.getSecond() == 161) {
                        tarId = "" + ((MagicAttachment) attachment).getMagicReceivedInfo().getUid();
                    } else {
                        tarId = "" + ((MagicAllMicAttachment) attachment).getMultiMagicReceivedInfo().getUid();
                    }
                } else if (attachment.getFirst() == 18
                        || attachment.getFirst() == 8) {
                    // 踢出房间，下麦
                    tarId = "" + ((RoomQueueMsgAttachment) attachment).handleUid;
                } else if (attachment.getFirst() == 17) {
                    switch (attachment.getSecond()) {
                        case 171: {
                            MonsterStatusAttachment monsterStatusAttachment = (MonsterStatusAttachment) attachment;
                            MonsterProtocol.DataBean dataBean = monsterStatusAttachment.getDataBean();
                            // Compared as two Long values. appearRoomUid is widened from int, so
                            // equal numbers match. A different room starts AVRoomActivity for it;
                            // the same room only shows a toast.
                            long currentRoomId = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
                            int appearRoomUid = dataBean.getAppearRoomUid();
                            if (!Objects.equals(currentRoomId, (long) appearRoomUid)) {
                                AVRoomActivity.start(
                                        getContext(), dataBean.getAppearRoomUid());
                            } else {
                                ToastUtils.show("你已经在怪兽房间内");
                            }
                            break;
                        }
                        case 173:
                            MonsterHuntingResultAttachment monsterHuntingResultAttachment = (MonsterHuntingResultAttachment) attachment;
                            MonsterHuntingResult result = monsterHuntingResultAttachment.getResult();
                            // The monster id is passed as a string to the result screen.
                            NavigationUtils.toMonsterResult(getContext(), String.valueOf(result.getMonster().getMonsterId()));
                            break;
                    }
                }
            }
            // The menu needs the user in the local cache; an uncached uid opens nothing.
            if (!TextUtils.isEmpty(tarId)) {
                List<ActionItem> datas = new ArrayList<>();
                IUserCore userCore = CoreManager.getCore(IUserCore.class);
                // tarId is a decimal string here and is converted to a long for the cache lookup.
                UserInfo tarUsr = userCore.getCacheUserInfoByUid(LevelUtils.toLong(tarId));
                if (tarUsr != null) {
                    List<ActionItem> actionItems = AvRoomMenus.buildUserMenus(context, tarId,
                            dialogManager, tarUsr.getNick());
                    if (actionItems != null) {
                        // Assumes the adapter's context is a BaseMvpActivity. It is the context
                        // MessageView passed in at construction.
                        BaseMvpActivity activity = (BaseMvpActivity) context;
                        datas.addAll(actionItems);
                        // 弹出
                        activity.getLoadingDialog().showActionDialog(datas, "取消");
                    }
                }
            }
        }
    }

    /**
     * Has an empty body; calling it changes nothing.
     */
    public void reset() {
    }


    /**
     * Public entry used by the subscription; it only forwards to appendMessage.
     */
    public void addMessage(ChatRoomMessage msg) {
        appendMessage(msg);
    }

    /**
     * Null messages are ignored. After adding, the new item sits at getItemCount() - 1. Example:
     * the tenth message is inserted at position 9, then scrollToLatest decides whether to follow
     * it.
     */
    public void appendMessage(ChatRoomMessage msg) {
        if (msg == null) return;
        messages.add(msg);
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
        scrollToLatest();
    }

    // Keeps at most 2000 messages in the list
    private void trimMessages() {
        // Removes the oldest message one at a time, notifying each removal at position 0. Example:
        // 2003 messages lead to three removals, ending at 2000. LinkedList.remove(0) does not
        // shift an array.
        while (messages.size() > 2000) {
            messages.remove(0);
            adapter.notifyItemRemoved(0);
        }
    }

    /**
     * With auto-follow on, it smooth-scrolls to the newest row. Otherwise it shows the tip, and
     * once the list holds more than 3000 messages it scrolls anyway without re-enabling
     * auto-follow. Example: 3001 messages with auto-follow off show the tip and scroll to position
     * 3000; when that settles at the bottom, the listener restores auto-follow and trims back to
     * 2000.
     */
    private void scrollToLatest() {
        if (autoScroll) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        } else {
            bottomTip.setVisibility(VISIBLE);
            if (adapter.getItemCount() > 3000) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

}

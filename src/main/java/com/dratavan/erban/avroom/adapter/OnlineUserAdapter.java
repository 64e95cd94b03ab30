/*
 * Binds online room members into rows and relays chat room events to an outside listener. Item
 * type 4 is a full member row, type 1 is a noble row, and type 5 gets its layout but no binding.
 * Once the adapter is attached to a RecyclerView it subscribes to the chat room event stream. Each
 * event is routed by its number to one OnlineUserListener callback, which receives the adapter's
 * live mData list; the adapter never edits that list itself. The owner sets the listener, because
 * every route drops the event when it is null, and calls unsubscribeRoomEvents to end the
 * subscription.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.NobleAvatarView;
import com.dratavan.erban.utils.EmojiFilter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Listens to chat room events and forwards them to the listener.
 */
public class OnlineUserAdapter extends BaseMultiItemQuickAdapter<OnlineChatMember, BaseViewHolder> {

    /**
     * Fixed per instance. It sets the nick colour and container background of type 4 rows, whether
     * an on-mic owner shows the up-mic icon, and whether event 6 goes to onUserUpdated instead of
     * onRefresh.
     */
    private boolean isMicMode;
    private Context context;
    private OnlineUserListener listener; // external UI update listener

    /**
     * Set on attach and cleared by unsubscribeRoomEvents; nothing else disposes it.
     */
    private Disposable chatRoomEventDisposable;


    public OnlineUserAdapter(Context context, boolean isMicMode) {
        super(null);
        // bindMember switches on these same numbers, so a new item type needs both a layout here
        // and a case there.
        addItemType(4, R.layout.list_item_online_user);
        addItemType(1, R.layout.list_item_online_user_noble);
        addItemType(5, R.layout.list_item_online_user_text);
        this.isMicMode = isMicMode;
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The subscription starts on attach, not on construction, so events sent before attachment
        // never reach the listener.
        subscribeRoomEvents();
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineChatMember item) {
        bindMember(helper, item);
    }

    /**
     * A type 4 member with no chatRoomMember is skipped, because every step of bindChatRoomMember
     * reads that object. Type 5 and unknown types leave the inflated layout as it is.
     */
    protected void bindMember(BaseViewHolder holder, OnlineChatMember member) {
        if (member == null) return;
        switch (member.getItemType()) {
            case 4:
                if (member.chatRoomMember != null) {
                    bindChatRoomMember(holder, member);
                }
                break;
            case 1:
                bindNobleMember(holder, member);
                break;
            case 5:
            default:
                break;
        }
    }

    private void bindNobleMember(BaseViewHolder holder, OnlineChatMember member) {
        TextView tvNick = holder.getView(R.id.tv_nick);
        // Gender 1 picks the male colour, 2 the female colour, and any other value a translucent
        // white, as the nick background.
        ViewAdapter.setViewBackground(tvNick, member.gender == 1 ?
                context.getResources().getColor(R.color.color_male_16AEFD) :
                member.gender == 2 ? context.getResources().getColor(R.color.color_female_FE3F77) :
                        context.getResources().getColor(R.color.white_transparent_12), 10, 0, 0);
        // A noble entry with no chatRoomMember gets 50% white text, which sets it apart from
        // members that carry room data.
        if (member.chatRoomMember == null) {
            tvNick.setTextColor(context.getResources().getColor(R.color.white_transparent_50));
        } else {
            tvNick.setTextColor(context.getResources().getColor(R.color.white));
        }
        tvNick.setText(EmojiFilter.filterEmoji(member.nick));

        NobleAvatarView nobleAvatarView = holder.getView(R.id.noble_avatar_view);
        nobleAvatarView.setAvatarSize(55, 80, 15);
        nobleAvatarView.setData(member);
    }

    private void bindChatRoomMember(BaseViewHolder holder, OnlineChatMember member) {
        bindSexIcon(holder, member);
        ImageView roomOwnerLogo = holder.getView(R.id.room_owner_logo);
        ImageView managerLogo = holder.getView(R.id.manager_logo);
        // On mic, manager_logo shows the admin or owner badge and room_owner_logo is reused for
        // the up-mic icon, which is hidden only for the owner outside mic mode. Off mic,
        // manager_logo is hidden and room_owner_logo carries the badge. For example, an admin on
        // mic shows the admin badge plus the up-mic icon. The owner on mic in non-mic mode shows
        // only the owner badge.
        if (member.isOnMic) {
            holder.setVisible(R.id.manager_logo, member.isAdmin || member.isRoomOwer);
            // This explicit visibility decides the final state after the setVisible call above,
            // using GONE rather than INVISIBLE.
            managerLogo.setVisibility((member.isAdmin || member.isRoomOwer) ? View.VISIBLE : View.GONE);
            managerLogo.setImageResource(member.isAdmin ? R.drawable.icon_admin_logo : R.drawable.icon_user_list_room_ownner);
            roomOwnerLogo.setImageResource(R.drawable.icon_user_list_up_mic);
            roomOwnerLogo.setVisibility(isMicMode || !member.isRoomOwer ? View.VISIBLE : View.GONE);
        } else {
            holder.getView(R.id.manager_logo).setVisibility(View.GONE);
            roomOwnerLogo.setVisibility((member.isAdmin || member.isRoomOwer) ? View.VISIBLE : View.GONE);
            roomOwnerLogo.setImageResource(member.isAdmin ? R.drawable.icon_admin_logo : R.drawable.icon_user_list_room_ownner);
        }
        holder.setText(R.id.nick, EmojiFilter.filterEmoji(member.chatRoomMember.getNick()));
        NobleAvatarView nobleAvatarView = holder.getView(R.id.noble_avatar_view);
        nobleAvatarView.setAvatarSize(37, 54, 0);
        nobleAvatarView.setData(member.chatRoomMember);

        View vContainer = holder.getView(R.id.container);
        int position = holder.getLayoutPosition();
        TextView tvNick = holder.getView(R.id.nick);
        // Mic mode sets white text and leaves the container background alone. isMicMode never
        // changes, so recycled rows in one adapter never mix the two styles.
        if (isMicMode) {
            tvNick.setTextColor(0xffffffff);
        } else {
            tvNick.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            vContainer.setBackgroundResource(R.drawable.bg_common_touch_while);
        }
        AppCompatImageView ivUserExper = holder.getView(R.id.iv_user_exper);
        // Each level icon is hidden when its URL is empty and loaded only when present, so a
        // recycled row never keeps another member's icon.
        String userExpUrl = NobleUtil.getLevel("experUrl", member.chatRoomMember);
        boolean hasUserExpLevel = !TextUtils.isEmpty(userExpUrl);
        ivUserExper.setVisibility(hasUserExpLevel ? View.VISIBLE : View.GONE);
        if (hasUserExpLevel) {
            ImageLoader.loadImage(mContext, userExpUrl, ivUserExper);
        }
        AppCompatImageView ivUserCharm = holder.getView(R.id.iv_user_charm);
        String userCharmUrl = NobleUtil.getLevel("charmUrl", member.chatRoomMember);
        boolean hasCharmLevel = !TextUtils.isEmpty(userCharmUrl);
        ivUserCharm.setVisibility(hasCharmLevel ? View.VISIBLE : View.GONE);
        if (hasCharmLevel) {
            ImageLoader.loadImage(mContext, userCharmUrl, ivUserCharm);
        }
        // 贵族等级
        AppCompatImageView ivNobleLevel = holder.getView(R.id.iv_noble_level);
        // The badge is loaded through NobleUtil rather than ImageLoader. It is hidden when the
        // member has none.
        String userMerge = NobleUtil.getResource("badge", member.chatRoomMember);
        boolean hasNobleLevel = !TextUtils.isEmpty(userMerge);
        if (!hasNobleLevel) {
            ivNobleLevel.setVisibility(View.GONE);
        } else {
            ivNobleLevel.setVisibility(View.VISIBLE);
            NobleUtil.loadResource(userMerge, ivNobleLevel);
        }
    }

    /**
     * A cache hit sets the gender icon at once. A miss hides the icon, fetches the user remotely and
     * sets the icon in the callback, only if the view still shows that user. A null remote result
     * leaves the icon hidden.
     */
    private void bindSexIcon(BaseViewHolder holder, OnlineChatMember member) {
        ImageView ivSex = holder.getView(R.id.sex);
        String account = member.chatRoomMember.getAccount();
        // The tag records which account this recycled view was last bound to. The remote callback
        // compares against it, so a late reply for an earlier member does not overwrite the view.
        ivSex.setTag(R.id.sex, account);
        NimUserInfo userInfo = NimUserInfoCache.getInstance()
                .getUserInfo(member.chatRoomMember.getAccount());
        if (userInfo == null) {
            ivSex.setVisibility(View.GONE);
            NimUserInfoCache.getInstance().getUserInfoFromRemote(member.chatRoomMember.getAccount(), new RequestCallbackWrapper() {
                @Override
                public void onResult(int code, Object result, Throwable exception) {
                    // The result is cast to NimUserInfo; the code and exception are passed along
                    // but not read.
                    handleUserInfo(code, (NimUserInfo) result, exception);
                }

                public void handleUserInfo(int code, NimUserInfo info, Throwable exception) {
                    if (info != null && TextUtils.equals(account, (String) ivSex.getTag(R.id.sex))) {
                        if (info.getGenderEnum() == GenderEnum.MALE) {
                            ivSex.setVisibility(View.VISIBLE);
                            ivSex.setImageResource(R.drawable.ic_male);
                        } else if (info.getGenderEnum() == GenderEnum.FEMALE) {
                            ivSex.setVisibility(View.VISIBLE);
                            ivSex.setImageResource(R.drawable.ic_female);
                        } else {
                            ivSex.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            if (userInfo.getGenderEnum() == GenderEnum.MALE) {
                ivSex.setVisibility(View.VISIBLE);
                ivSex.setImageResource(R.drawable.ic_male);
            } else if (userInfo.getGenderEnum() == GenderEnum.FEMALE) {
                ivSex.setVisibility(View.VISIBLE);
                ivSex.setImageResource(R.drawable.ic_female);
            } else {
                ivSex.setVisibility(View.GONE);
            }
        }
    }

    // 订阅房间事件，交由监听器更新列表
    private void subscribeRoomEvents() {
        // Events 8, 2 and 6 share a branch. For 8 or 2, a set listener and a current user who is
        // not the room owner, it refreshes at once. Otherwise it acts only when mData is not
        // empty: event 6 in mic mode gives onUserUpdated(account, false), and anything else gives
        // onRefresh. So the owner also refreshes on 8 or 2, but only when the list is not empty.
        // Event 9 gives onUserUpdated(account, true). Event 34 adds, 35 removes, and 11 or 12
        // report a mic change. Any other number is ignored.
        chatRoomEventDisposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe((Consumer<RoomEvent>) event -> {
                    if (event == null) return;
                    int roomEventType = event.getEvent();
                    if (event.getEvent() == 8 || event.getEvent() == 6 ||
                        event.getEvent() == 2) {
                        if ((event.getEvent() == 8 || event.getEvent() == 2)
                                && listener != null && !AvRoomDataManager.get().isOwner(AuthModel.get().getCurrentUid())) {
                            listener.onRefresh();
                        } else {
                            if (!CollectionUtils.isEmpty(mData)) {
                                if (isMicMode && event.getEvent() == 6) {
                                    dispatchUserUpdate(event.getAccount(), false);
                                } else if(listener != null) {
                                   listener.onRefresh();
                                }
                            }
                        }
                    } else if (event.getEvent() == 9) {
                        dispatchUserUpdate(event.getAccount(), true);
                    } else if (roomEventType == 34) {
                        handleUserJoin(event);
                    } else if (roomEventType == 35) {
                        if (listener != null) {
                            listener.onUserRemoved(event.getAccount(), mData);
                        }
                    } else if (event.getEvent() == 11 || event.getEvent() == 12) {
                        handleMicEvent(event);
                    }
                });
    }

    private void handleUserJoin(RoomEvent event) {
         if (listener != null) listener.onUserAdded(event.getAccount(), mData);
    }

    private void handleMicEvent(RoomEvent event) {
        // isOnMic is true only for event 12, so event 11 reports the account as off mic.
        if (listener != null) listener.onUserMicChanged(event.getAccount(), event.getEvent() == 12, mData);
    }

    /**
     * managerIn becomes the listener's isOnMic argument: true for event 9 and false for event 6 in
     * mic mode.
     */
    private void dispatchUserUpdate(String account, boolean managerIn) {
        if (listener != null) listener.onUserUpdated(account, managerIn, mData);
    }

    /**
     * Nulling the reference makes a second call a no-op. A later attach subscribes again.
     */
    public void unsubscribeRoomEvents() {
        if (chatRoomEventDisposable != null) {
            chatRoomEventDisposable.dispose();
            chatRoomEventDisposable = null;
        }
    }

    public void setListener(OnlineUserListener listener) {
        this.listener = listener;
    }

    /**
     * Each list callback gets the adapter's own mData, so edits it makes change the displayed data
     * directly. They show up only after a notify call on the adapter.
     */
    public interface OnlineUserListener {
        void onUserAdded(String account, List<OnlineChatMember> members);
        void onUserUpdated(String account, boolean isOnMic, List<OnlineChatMember> members);
        void onUserRemoved(String account, List<OnlineChatMember> members);
        void onUserMicChanged(String account, boolean isOnMic, List<OnlineChatMember> members);
        void onRefresh();
    }
}

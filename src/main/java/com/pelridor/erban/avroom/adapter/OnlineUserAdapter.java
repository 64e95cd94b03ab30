/*
 * Shows the room's online members in three row layouts and forwards chat-room events to an
 * OnlineMemberListener. Rows of item type 1 are bound as noble members. Rows of type 4 are bound
 * as ordinary chat members with gender, role tags, nickname, avatar, level and badge, and type 5
 * rows get no binding here. Attaching to a RecyclerView subscribes to the room event stream, and
 * release is the only place that subscription is disposed. The listener receives the adapter's own
 * data list with each member event and decides how to update it, since nothing here changes mData.
 */
package com.pelridor.erban.avroom.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.pelridor.erban.R;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.erban.ui.widget.NobleAvatarView;
import com.pelridor.erban.utils.NickUtils;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.noble.NobleUtil;
import com.pelridor.xchat_core.room.bean.OnlineChatMember;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * onlineUserAdapter
 */

public class OnlineUserAdapter extends BaseMultiItemQuickAdapter<OnlineChatMember, BaseViewHolder> {

    /**
     * Non-null only while a subscription to the room event stream is live; release disposes it and
     * sets it back to null.
     */
    private Disposable chatRoomEventDisposable;
    /**
     * May be null. Every event path checks it before calling, so events that arrive before
     * setListener are dropped.
     */
    private OnlineMemberListener listener;
    /**
     * Fixed at construction. It switches the row colours and the on-mic owner tag, and in the
     * subscriber it routes event 6 to onMemberEntered instead of onListChanged.
     */
    private boolean isOverlayMode;

    @Override
    protected void convert(BaseViewHolder helper, OnlineChatMember item) {
        bindMember(helper, item);
    }

    /**
     * The context argument is not stored, and binding uses the base adapter's mContext. Passing
     * null data starts the adapter with no items until data is set.
     */
    public OnlineUserAdapter(Context context, boolean isOverlayMode) {
        super(null);
        // Item types map to layouts: 4 to the plain member row, 1 to the noble row, and 5 to a
        // text row.
        addItemType(4, R.layout.list_item_online_user);
        addItemType(1, R.layout.list_item_online_user_noble);
        addItemType(5, R.layout.list_item_online_user_text);
        this.isOverlayMode = isOverlayMode;
    }

    /**
     * Every attach subscribes again; subscribeRoomEvents disposes any earlier subscription first,
     * so repeated attaches still leave only one.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        subscribeRoomEvents();
    }

    protected void bindMember(BaseViewHolder holder, OnlineChatMember member) {
        if (null == member)
            return;

        // Only types 1 and 4 are bound. A type-4 row without chatRoomMember is skipped because
        // every step of bindChatMember reads it, and type 5 rows keep their layout as inflated.
        switch (member.getItemType()) {
            case 1:
                bindNobleMember(holder, member);
                break;
            case 4:
                if (member.chatRoomMember != null) {
                    bindChatMember(holder, member);
                }
                break;
        }
    }

    private void bindNobleMember(BaseViewHolder holder, OnlineChatMember member) {
        //性别
        ImageView genderImageView = holder.getView(R.id.sex);
        // Gender here comes from the member's own field: 1 shows the male icon, 2 the female icon,
        // and anything else hides the icon. Unlike bindGender, no remote lookup is made.
        if (member.gender == 1) {
            genderImageView.setVisibility(View.VISIBLE);
            genderImageView.setImageResource(R.drawable.icon_home_page_male);
        } else if (member.gender == 2) {
            genderImageView.setVisibility(View.VISIBLE);
            genderImageView.setImageResource(R.drawable.icon_home_page_female);
        } else {
            genderImageView.setVisibility(View.GONE);
        }
        //昵称
        holder.setText(com.pelridor.tutu.R.id.gf,
                NickUtils.formatNick(member.nick));
        // 头像&头像框
        NobleAvatarView nobleAvatarView = holder.getView(R.id.noble_avatar_view);
        nobleAvatarView.setSize(55f, 80f, 15f);
        nobleAvatarView.setData(member);
    }

    private void bindChatMember(BaseViewHolder holder, OnlineChatMember member) {
        bindGender(holder, member);
        ImageView roomOwnerTag = holder.getView(R.id.room_owner_logo);
        ImageView managerTag = holder.getView(R.id.manager_logo);

        // On mic, manager_logo shows for admins and owners, with the admin icon winning when both
        // flags are set. room_owner_logo then carries the up-mic icon and is hidden for the owner
        // outside overlay mode. Off mic, manager_logo is hidden and room_owner_logo shows the
        // admin or owner icon only for those roles.
        if (member.isOnMic) {
            holder.setVisible(R.id.manager_logo, member.isAdmin || member.isRoomOwer);
            managerTag.setImageResource(member.isAdmin ? R.drawable
                    .icon_admin_logo : R.drawable.icon_user_list_room_ownner);

            roomOwnerTag.setImageResource(R.drawable.icon_user_list_up_mic);
            roomOwnerTag.setVisibility(!isOverlayMode && member.isRoomOwer ? View.GONE : View.VISIBLE);
        } else {
            holder.setVisible(R.id.manager_logo, false);
            roomOwnerTag.setVisibility(!(member.isAdmin || member.isRoomOwer) ? View.GONE : View
                    .VISIBLE);
            roomOwnerTag.setImageResource(!member.isAdmin ? R.drawable.icon_user_list_room_ownner
                    : R.drawable.icon_admin_logo);

        }

        holder.setText(R.id.nick, NickUtils.formatNick(member.chatRoomMember.getNick()));
        NobleAvatarView nobleAvatarView = holder.getView(R.id.noble_avatar_view);
        nobleAvatarView.setSize(37f, 54f, 0f);
        nobleAvatarView.setData(member.chatRoomMember);

        View view = holder.getView(R.id.container);
        int layoutPosition = holder.getLayoutPosition();

        TextView nickTextView = holder.getView(R.id.nick);
        if (isOverlayMode) {
            //蒙层模式
            nickTextView.setTextColor(Color.WHITE);
            // In overlay mode the rows alternate: even layout positions (0, 2, 4…) get a faint
            // translucent white fill, and odd ones get 0, which is fully transparent.
            view.setBackgroundColor(layoutPosition % 2 == 0 ? Color.parseColor("#05FFFFFF") : 0);
        } else {
            nickTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            view.setBackgroundResource(R.drawable.bg_common_touch_while);
        }
        AppCompatImageView experView = holder.getView(com.pelridor.tutu.R.id.rf);

        // The level and badge icons are read from the chat-room member through NobleUtil with the
        // keys "experUrl" and "badge". An empty result hides the view, so a recycled row drops the
        // previous member's icon.
        String userMount = NobleUtil.getLevel("experUrl", member.chatRoomMember);
        boolean isTrue = TextUtils.isEmpty(userMount);

        experView.setVisibility(isTrue ? View.GONE : View.VISIBLE);
        if (!isTrue) {
            ImageLoader.loadImage(mContext, userMount, experView);
        }


        AppCompatImageView nobleLevelView = holder.getView(R.id.iv_noble_level);
        String nobleBadge = NobleUtil.getResource("badge", member.chatRoomMember);
        if (TextUtils.isEmpty(nobleBadge)) {
            nobleLevelView.setVisibility(View.GONE);
        } else {
            nobleLevelView.setVisibility(View.VISIBLE);
            NobleUtil.loadResource(nobleBadge, nobleLevelView);
        }
    }

    private void bindGender(BaseViewHolder holder, OnlineChatMember member) {
        final ImageView genderImageView = holder.getView(R.id.sex);
        // Gender comes from the NIM user cache. On a miss the icon is hidden until the remote
        // lookup returns for the same row, and a null result leaves it hidden.
        final String account = member.chatRoomMember.getAccount();
        // The account is stored as a tag so the remote callback can tell whether this view still
        // shows the same member. The tag is also set on cache hits, so a late reply for an earlier
        // member of this recycled view is ignored.
        genderImageView.setTag(R.id.sex, account);
        NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(member.chatRoomMember.getAccount());
        if (null == nimUserInfo) {
            genderImageView.setVisibility(View.GONE);
            NimUserInfoCache.getInstance().getUserInfoFromRemote(member.chatRoomMember.getAccount(), new RequestCallbackWrapper() {
                @Override
                public void onResult(int code, Object res, Throwable arg) {
                    handleUserInfo(code, (NimUserInfo) res, arg);
                }

                public void handleUserInfo(int code, NimUserInfo nimUser, Throwable arg) {
                    // Drops the reply when the view has since been rebound to another account.
                    // Neither code nor arg is checked, only whether a user object came back.
                    if (!TextUtils.equals(account, (String) genderImageView.getTag(R.id.sex))) {
                        return;
                    }
                    if (null != nimUser) {
                        if (nimUser.getGenderEnum() == GenderEnum.MALE) {
                            genderImageView.setVisibility(View.VISIBLE);
                            genderImageView.setImageResource(R.drawable.icon_home_page_male);
                        } else if (nimUser.getGenderEnum() == GenderEnum.FEMALE) {
                            genderImageView.setVisibility(View.VISIBLE);
                            genderImageView.setImageResource(R.drawable.icon_home_page_female);
                        } else {
                            genderImageView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            if (nimUserInfo.getGenderEnum() == GenderEnum.MALE) {
                genderImageView.setVisibility(View.VISIBLE);
                genderImageView.setImageResource(R.drawable.icon_home_page_male);
            } else if (nimUserInfo.getGenderEnum() == GenderEnum.FEMALE) {
                genderImageView.setVisibility(View.VISIBLE);
                genderImageView.setImageResource(R.drawable.icon_home_page_female);
            } else {
                genderImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Calling release first means this adapter holds at most one subscription at a time.
     */
    private void subscribeRoomEvents() {
        release();
        chatRoomEventDisposable =
                IMNetEaseManager.get()
                        .getChatRoomEventObservable()
                        .subscribe((Consumer<RoomEvent>)
                                event -> {
                                    if (null != event) {
                                        int eventType = event.getEvent();
                                        // Events 8, 6 and 2 share one branch. For 8 or 2, when a
                                        // listener is set and the current user is not the room
                                        // owner, onListChanged is called at once. Otherwise, and
                                        // only when the list has items, event 6 in overlay mode
                                        // becomes onMemberEntered with notifMessage false, and
                                        // every other case calls onListChanged. For example, the
                                        // owner receiving event 2 while the list is empty triggers
                                        // nothing.
                                        if (event.getEvent() == 8
                                                || event.getEvent() == 6
                                                || event.getEvent() == 2) {
                                            if ((event.getEvent() == 8
                                                    || event.getEvent() == 2)
                                                    && listener != null
                                                    && !AvRoomDataManager.get().isOwner
                                                    (CoreManager.getCore(IAuthCore.class).getCurrentUid())) {
                                                listener.onListChanged();
                                            } else {
                                                if (!CollectionUtils.isEmpty(mData)) {
                                                    if (isOverlayMode && event.getEvent() == 6) {
                                                        notifyMemberEntered(event.getAccount(), false);
                                                    } else if (listener != null) {
                                                        listener.onListChanged();
                                                    }
                                                }
                                            }
                                        } else if (event.getEvent() == 11 || event.getEvent() == 12) {
                                            // Events 11 and 12 both arrive here; handleMemberLeft
                                            // passes kickedOut as true only for 12.
                                            handleMemberLeft(event);
                                        } else if (event.getEvent() == 9) {
                                            // onMemberEntered
                                            notifyMemberEntered(event.getAccount(), true);
                                        } else if (eventType == 34) {
                                            // Event 34 is forwarded as onMemberAdded and 35 as
                                            // onMemberRemoved, both with the event's account and
                                            // the adapter's data list.
                                            handleMemberAdded(event);
                                        } else if (eventType == 35) {
                                            if (listener != null) {
                                                listener.onMemberRemoved(event.getAccount(), mData);
                                            }
                                        }
                                    }
                                });
    }

    private void handleMemberAdded(RoomEvent event) {
        if (listener != null) {
            listener.onMemberAdded(event.getAccount(), mData);
        }
    }

    private void handleMemberLeft(RoomEvent event) {
        if (listener != null) {
            // Passes the adapter's own mData, not a copy, so the listener works on the same list
            // the rows are bound from.
            listener.onMemberLeft(event.getAccount(), event.getEvent() == 12, mData);
        }
    }

    /**
     * notifMessage is true for event 9 and false for event 6 in overlay mode; the listener
     * receives the flag unchanged.
     */
    private void notifyMemberEntered(String account, boolean notifMessage) {
        if (listener != null) {
            listener.onMemberEntered(account, notifMessage, mData);
        }
    }

    /**
     * Calling this again, or before any subscription exists, does nothing because the field is
     * cleared after disposing. After a release, events reach the listener again only once the
     * adapter is reattached.
     */
    public void release() {
        if (chatRoomEventDisposable != null) {
            chatRoomEventDisposable.dispose();
            chatRoomEventDisposable = null;
        }
    }

    /**
     * Can be replaced or set to null at any time. The subscriber reads the field on each event, so
     * the change applies from the next event on.
     */
    public void setListener(OnlineMemberListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the adapter's live data list. A listener that edits it must also
     * notify the adapter before the rows change.
     */
    public interface OnlineMemberListener {
        void onMemberAdded(String account, List<OnlineChatMember> chatMembers);

        void onMemberEntered(String account, boolean notifMessage, List<OnlineChatMember>
                chatMembers);

        void onMemberRemoved(String account, List<OnlineChatMember> chatMembers);

        /**
         * kickedOut is true only when the event type was 12.
         */
        void onMemberLeft(String account, boolean kickedOut, List<OnlineChatMember> chatMembers);

        void onListChanged();
    }

}

/*
 * Adapter for a list of chat room members to invite; each row shows avatar, nick, gender icon and
 * a divider. While subscribed it listens to chat room events. Events 8, 6, 35 and 2 remove every
 * entry with the event's account, and event 34 adds that account's member from AvRoomDataManager
 * if it is not already listed. Removals and additions from events report the new size to the count
 * listener. Members are appended through updateMembers, which diffs the old list against the new
 * one. The subscription is made on attach and ends only when unsubscribe is called.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.ChatRoomMemberDiffCallback;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public class InviteMemberAdapter extends RecyclerView.Adapter<InviteMemberAdapter.InviteMemberViewHolder> {

    /**
     * May be the caller's own list: updateMembers keeps the reference it is given when the adapter
     * is empty, and later removals and appends change that list.
     */
    private List<ChatRoomMember> members;

    private LayoutInflater inflater;
    private Context context;
    private OnMemberClickListener clickListener;
    private OnMemberCountListener countListener;
    /**
     * Set on each attach and disposed only by unsubscribe; detaching the adapter does not end it.
     */
    private io.reactivex.disposables.Disposable eventSubscription;


    public InviteMemberAdapter(Context context, OnMemberClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        clickListener = listener;
    }

    public void setCountListener(OnMemberCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        eventSubscription = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(new Consumer<RoomEvent>() {

                    @Override
                    public void accept(RoomEvent roomEvent) throws Exception {
                        if (roomEvent != null) {
                            int event = roomEvent.getEvent();
                            // Removal goes through the list iterator, so several entries with the
                            // same account can be dropped in one pass while iterating.
                            if (roomEvent.getEvent() == 8 || roomEvent.getEvent() == 6
                                    || event == 35 || roomEvent.getEvent() == 2) {
                                if (!CollectionUtils.isEmpty(members)) {
                                    ListIterator<ChatRoomMember> iterator = members.listIterator();
                                    while (iterator.hasNext()) {
                                        ChatRoomMember chatRoomMember = iterator.next();
                                        if (chatRoomMember != null && Objects.equals(chatRoomMember.getAccount(), roomEvent.getAccount())) {
                                            iterator.remove();
                                        }
                                    }
                                    // A full refresh follows. The count is reported whenever the
                                    // list was non-empty, even if no entry matched.
                                    notifyDataSetChanged();

                                    if (countListener != null) {
                                        countListener.onCountChanged(getItemCount());
                                    }
                                }

                            } else if (event == 34) {
                                addMemberIfAbsent(roomEvent);
                            }
                        }
                    }
                });
    }

    public void unsubscribe() {
        if (eventSubscription != null) {
            eventSubscription.dispose();
            eventSubscription = null;
        }
    }

    private void addMemberIfAbsent(RoomEvent roomEvent) {
        // Only accounts known to AvRoomDataManager are added; an unknown account is ignored and
        // the count listener is not called.
        ChatRoomMember exist = AvRoomDataManager.get().getChatRoomMember(roomEvent.getAccount());
        if (exist == null) {
            return;
        }

        // Duplicate check by account. For example, with members [A, B] an event for B returns
        // here, while one for C appends C as a third row and reports 3.
        if (!CollectionUtils.isEmpty(members)) {
            for (ChatRoomMember member : members) {
                if (Objects.equals(member.getAccount(), exist.getAccount())) {
                    return;
                }
            }
        }

        List<ChatRoomMember> newList = new ArrayList<>(1);
        newList.add(exist);
        updateMembers(newList);

        if (countListener != null) {
            countListener.onCountChanged(getItemCount());
        }
    }

    /**
     * Once the list has content this appends rather than replaces, and duplicates inside the
     * argument are not filtered.
     */
    public void updateMembers(List<ChatRoomMember> members) {
        if (CollectionUtils.isEmpty(this.members)) {
            this.members = members;
            notifyItemRangeChanged(0, members.size());
        } else {
            // The old contents are copied before appending so the diff callback can compare the
            // list before and after; calculateDiff runs with move detection on.
            List<ChatRoomMember> oldMembers = new ArrayList<>(this.members);
            this.members.addAll(members);
            ChatRoomMemberDiffCallback callback = new ChatRoomMemberDiffCallback(oldMembers, this.members);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback, true);
            result.dispatchUpdatesTo(this);
        }
    }

    public List<ChatRoomMember> getMembers() {
        return members;
    }

    @Override
    public InviteMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InviteMemberViewHolder(inflater.inflate(R.layout.room_invite_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final InviteMemberViewHolder holder, int position) {
        final ChatRoomMember member = members.get(position);
        if (member == null) return;

        // Gender comes from the NIM user cache. On a cache miss the icon is set later by the
        // remote lookup callback, and a gender that is neither male nor female hides it.
        NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(member.getAccount());
        final ImageView genderImage = holder.genderImage;
        if (userInfo == null) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(member.getAccount(), new RequestCallbackWrapper<NimUserInfo>() {
                @Override
                public void onResult(int code, NimUserInfo result, Throwable exception) {
                    if (result != null) {
                        if (result.getGenderEnum() == GenderEnum.MALE) {
                            genderImage.setVisibility(View.VISIBLE);
                            genderImage.setImageResource(R.drawable.ic_male);
                        } else if (result.getGenderEnum() == GenderEnum.FEMALE) {
                            genderImage.setVisibility(View.VISIBLE);
                            genderImage.setImageResource(R.drawable.ic_female);
                        } else {
                            genderImage.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else if (userInfo.getGenderEnum() == GenderEnum.MALE) {
            genderImage.setVisibility(View.VISIBLE);
            genderImage.setImageResource(R.drawable.ic_male);
        } else if (userInfo.getGenderEnum() == GenderEnum.FEMALE) {
            genderImage.setVisibility(View.VISIBLE);
            genderImage.setImageResource(R.drawable.ic_female);
        } else {
            genderImage.setVisibility(View.GONE);
        }


        // The divider is hidden only under the last row.
        holder.divider.setVisibility(position != getItemCount() - 1 ? View.VISIBLE : View.GONE);
        ImageLoader.loadAvatar(context, member.getAvatar(), holder.avatarImage);
        holder.nameText.setText(member.getNick());
        // A new listener is set on each bind so it captures this row's member.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(member);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    static class InviteMemberViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage, genderImage;
        private TextView nameText;
        View divider;

        InviteMemberViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
            genderImage = (ImageView) itemView.findViewById(R.id.sex);
            nameText = (TextView) itemView.findViewById(R.id.tv_member_name);
            divider = itemView.findViewById(R.id.view_line);
        }
    }

    public interface OnMemberClickListener {
        void onClick(ChatRoomMember member);
    }

    /**
     * Receives the list size after changes caused by room events.
     */
    public interface OnMemberCountListener {
        void onCountChanged(int count);
    }
}

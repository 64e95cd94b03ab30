/*
 * Binds a list of chat room members into rows that show a nickname and an avatar, with a remove
 * button that reports its row's member to a registered listener. setMembers keeps the caller's
 * list by reference and calls no notify method, so the caller must trigger the redraw after
 * swapping lists. Each bound button carries its member as its view tag, and the adapter is the one
 * click handler that reads that tag back.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.image.ImageLoader;

import java.util.List;

public class RoomMemberListAdapter extends RecyclerView.Adapter<RoomMemberListAdapter.MemberViewHolder> implements View.OnClickListener {

    private Context context;
    private List<ChatRoomMember> members;
    private OnMemberClickListener clickListener;

    public void setMembers(List<ChatRoomMember> members) {
        this.members = members;
    }

    public List<ChatRoomMember> getMembers() {
        return members;
    }

    public RoomMemberListAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(OnMemberClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_normal, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        // The position must be within the list given to setMembers; getItemCount reports zero
        // while that list is null, so no bind happens before then.
        ChatRoomMember member = members.get(position);
        holder.nameView.setText(member.getNick());
        // The tag lets the shared onClick find which member a recycled row shows now, and each
        // rebind overwrites it.
        holder.removeButton.setTag(member);
        holder.removeButton.setOnClickListener(this);
        ImageLoader.loadAvatar(context, member.getAvatar(), holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks on views without a member tag are ignored, and so are clicks while no listener is
        // set.
        if (v.getTag() != null && v.getTag() instanceof ChatRoomMember) {
            ChatRoomMember member = (ChatRoomMember) v.getTag();
            if (clickListener != null) {
                clickListener.onMemberClick(member);
            }
        }
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView removeButton;
        private TextView erbanNoView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.nick);
            erbanNoView = itemView.findViewById(R.id.erban_no);
            removeButton = itemView.findViewById(R.id.remove_opration);
        }
    }

    public interface OnMemberClickListener {
        void onMemberClick(ChatRoomMember member);
    }
}

/*
 * Shows a row of mic avatars to pick from. Position 0 is an all-mics entry, and each later
 * position n maps to entry n - 1 of the mic list, so the count is the list size plus one, or zero
 * when the list is null or empty. One click listener on the adapter serves every row: it reads the
 * position from the tag, updates the selection, rebinds every row, then notifies the optional
 * listener.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

public class MicAvatarAdapter extends RecyclerView.Adapter<MicAvatarAdapter.MicViewHolder> implements View.OnClickListener {
    private List<MicMemberInfo> micList;
    /**
     * -1 means nothing is selected, 0 means all mics, and n ≥ 1 means micList entry n - 1.
     */
    private int selectedPosition = -1;
    private OnMicItemClickListener listener;
    private Context context;

    public MicAvatarAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnMicItemClickListener listener) {
        this.listener = listener;
    }

    public void setMicList(List<MicMemberInfo> list) {
        // This only stores the list. Callers must call a notify method themselves to refresh the
        // rows.
        this.micList = list;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public MicMemberInfo getSelectedMicInfo() {
        if (selectedPosition == -1) return null;
        // The all-mics choice returns a new MicMemberInfo built with true, not an entry from the
        // list.
        if (selectedPosition == 0) return new MicMemberInfo(true);
        return micList.get(selectedPosition - 1);
    }

    @NonNull
    @Override
    public MicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gift_avatar, parent, false);
        return new MicViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull MicViewHolder holder, int position) {
        // The tag carries the bound position to onClick. It is set on every bind, so a recycled
        // holder reports its current position.
        holder.avatarContainer.setTag(position);
        if (position == 0) {
            holder.allMicStateView.setVisibility(View.VISIBLE);
            holder.micNumberView.setVisibility(View.GONE);
            holder.roomOwnerIcon.setVisibility(View.GONE);
            // The all-mics entry has a selected and an unselected image, chosen by whether
            // position 0 is the selection.
            holder.avatarView.setImageResource(selectedPosition == 0 ? R.drawable.icon_gift_all_mic_ture : R.drawable.icon_gift_all_mic_false);
            holder.avatarCover.setVisibility(View.GONE);
            holder.roomOwnerCover.setVisibility(View.GONE);
            holder.micNumberCover.setVisibility(View.GONE);
        } else {
            MicMemberInfo info = micList.get(position - 1);
            holder.allMicStateView.setVisibility(View.GONE);
            ImageLoader.loadAvatar(holder.avatarView.getContext(), info.getAvatar(), holder.avatarView);
            // A mic position of -1 shows the owner icon instead of a number. Other members show
            // their mic position plus one, so mic 0 shows "1".
            if (info.getMicPosition() == -1) {
                holder.roomOwnerIcon.setVisibility(View.VISIBLE);
                holder.micNumberView.setVisibility(View.GONE);
            } else {
                holder.roomOwnerIcon.setVisibility(View.GONE);
                holder.micNumberView.setVisibility(View.VISIBLE);
                holder.micNumberView.setText(String.valueOf(info.getMicPosition() + 1));
                // Gender 1 picks the male colour; any other value picks the female colour.
                int color = context.getResources().getColor(info.getGender() == 1 ? R.color.color_male_16AEFD : R.color.color_female_FE3F77);
                holder.micNumberView.setSolid(color);
            }
            // No cover is shown when all mics are selected or this row is the selection. Otherwise
            // the avatar is dimmed, along with either the owner cover or the number cover,
            // matching which badge is visible.
            if (selectedPosition == 0 || selectedPosition == position) {
                holder.avatarCover.setVisibility(View.GONE);
                holder.roomOwnerCover.setVisibility(View.GONE);
                holder.micNumberCover.setVisibility(View.GONE);

            } else {
                if (info.getMicPosition() == -1) {
                    holder.micNumberCover.setVisibility(View.GONE);
                    holder.roomOwnerCover.setVisibility(View.VISIBLE);
                } else {
                    holder.micNumberCover.setVisibility(View.VISIBLE);
                    holder.roomOwnerCover.setVisibility(View.GONE);
                }
                holder.avatarCover.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(micList) ? 0 : micList.size() + 1;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        // Tapping all mics while it is already selected moves the selection to the first member,
        // position 1. Any other tap selects the tapped position.
        if (selectedPosition == 0 && position == 0) {
            selectedPosition = 1;
        } else selectedPosition = position;
        notifyDataSetChanged();
        // The listener gets the tapped position, which can differ from the new selection. For
        // example, tapping 0 twice reports 0 but leaves 1 selected.
        if (listener != null) listener.onMicSelected(position);
    }

    public class MicViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private View avatarCover;
        private SuperTextView micNumberView;
        private TextView allMicStateView;
        private ImageView roomOwnerIcon;
        private RelativeLayout avatarContainer;
        private View roomOwnerCover;
        private View micNumberCover;

        public MicViewHolder(View root) {
            super(root);
            avatarView = (CircleImageView) root.findViewById(R.id.avatar);
            avatarCover = root.findViewById(R.id.avatar_cover);
            micNumberView = root.findViewById(R.id.mic_number);
            allMicStateView = root.findViewById(R.id.all_mic_state);
            roomOwnerIcon = root.findViewById(R.id.iv_room_owner);
            avatarContainer = root.findViewById(R.id.avatar_container);
            // Every holder uses the adapter itself as the container's click listener.
            avatarContainer.setOnClickListener(MicAvatarAdapter.this);
            roomOwnerCover = root.findViewById(R.id.room_owner_cover);
            micNumberCover = root.findViewById(R.id.mic_number_cover);
        }
    }

    public interface OnMicItemClickListener {
        void onMicSelected(int position);
    }
}

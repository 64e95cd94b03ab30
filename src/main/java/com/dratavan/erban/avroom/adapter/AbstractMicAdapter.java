/*
 * Base RecyclerView adapter for a voice room's mic grid. It always has nine items: item 0 is a
 * room-info slot, and items 1 to 8 map to mic positions 0 to 7 (adapter position minus one). On
 * bind it looks up the queue entry for that mic position in AvRoomDataManager. It then either
 * fills the shared MicViewHolder from that entry or resets the holder to an empty seat. Subclasses
 * supply the layout manager and view holders, and may remap positions. Clicks on a bound holder go
 * to the single MicClickListener set by setClickListener.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

public abstract class AbstractMicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    private MicClickListener clickListener;
    private int tagHeight;

    public AbstractMicAdapter(Context context) {
        this.context = context;
        this.tagHeight = context.getResources().getDimensionPixelOffset(R.dimen.tag_height);
    }

    /**
     * Subclasses install their own layout manager here and attach this adapter to the given view.
     */
    public abstract void setupRecyclerView(RecyclerView recyclerView);

    public void setClickListener(MicClickListener micClickListener) {
        this.clickListener = micClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item 0 asks for mic position -1. With no queue entry the holder is reset,
        // so it does not keep whatever it showed before.
        RoomQueueInfo entry = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position - 1); //去除掉房间信息位置
        if (entry != null) {
            MicViewHolder micHolder = ((MicViewHolder) holder);
            micHolder.bind(entry, position - 1);
        } else {
            ((MicViewHolder) holder).reset();
        }
    }

    /**
     * Holds one seat's views. queueInfo and micPosition record what the holder was last bound to,
     * and micPosition -2 marks an unbound holder, because -1 is already used by the room-info
     * seat.
     */
    public class MicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView haloImage;
        ImageView upImage;
        ImageView lockImage;
        ImageView muteImage;
        CircleImageView avatarImage;
        ImageView headWearImage;
        TextView nickText;
        RoomQueueInfo queueInfo;
        int micPosition = -2;

        @Override
        public void onClick(View v) {
            // A reset holder ignores every click. So the room-info views of a subclass respond
            // only once a queue entry for mic position -1 has been bound.
            if (queueInfo == null || micPosition == -2) return;// 用户等无信息时，不能点击

            if (clickListener != null) {
                // Clicks on the up image or the lock image both go to onMicItemClick with the
                // seat's member. That member may be null for an empty seat.
                if (v.getId() == R.id.up_image || v.getId() == R.id.lock_image) { // 点击空位，加入麦上，包括锁上和未锁
                    clickListener.onMicItemClick(micPosition, queueInfo.mChatRoomMember);
                } else if (v.getId() == R.id.lock_image) {  // 点击锁
                    clickListener.onMicLockClick(micPosition);
                } else if (v.getId() == R.id.avatar) { // 点击头像
                    clickListener.onAvatarClick(micPosition);
                } else if (v.getId() == R.id.tv_room_desc || v.getId() == R.id.tv_room_type || v.getId() == R.id.iv_room_can_edit) {
                    clickListener.onRoomInfoClick();
                }
            }
        }

        /**
         * Returns the holder to the empty-seat look: plus icon shown, no avatar, lock, mute badge,
         * halo or headwear. The nick is INVISIBLE, so it is hidden but still takes its space.
         */
        public void reset() {
            queueInfo = null;
            micPosition = -2;
            haloImage.setBackground(null);
            haloImage.clearAnimation();

            headWearImage.setImageDrawable(null);
            upImage.setVisibility(View.VISIBLE);
            lockImage.setVisibility(View.GONE);
            muteImage.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            nickText.setVisibility(View.INVISIBLE);
        }

        /**
         * Only the up, lock and avatar images get this holder as click listener here.
         */
        MicViewHolder(View itemView) {
            super(itemView);

            haloImage = itemView.findViewById(R.id.iv_halo);
            upImage = itemView.findViewById(R.id.up_image);
            lockImage = itemView.findViewById(R.id.lock_image);
            muteImage = itemView.findViewById(R.id.mute_image);
            avatarImage = itemView.findViewById(R.id.avatar);
            headWearImage = itemView.findViewById(R.id.iv_head_wear);
            nickText = itemView.findViewById(R.id.nick);

            upImage.setOnClickListener(this);
            lockImage.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
        }

        /**
         * There are three cases. With no mic info the seat shows as free and numbered. With mic
         * info and a member whose account is a positive number, it shows avatar, nick and
         * headwear. Otherwise it shows empty, locked if micInfo says so, and the mute badge
         * follows micInfo wherever mic info exists.
         */
        void bind(RoomQueueInfo queueInfo, int position) {
            this.queueInfo = queueInfo;
            this.micPosition = position;
            RoomMicInfo micInfo = queueInfo.mRoomMicInfo;
            ChatRoomMember member = queueInfo.mChatRoomMember;
            // Halo and headwear are cleared first, including any pending Glide load and the
            // headwear tag, so a recycled holder does not show the previous occupant's
            // decorations.
            haloImage.setBackground(null);
            haloImage.clearAnimation();

            headWearImage.setImageDrawable(null);
            headWearImage.clearAnimation();
            GlideApp.with(context)
                    .clear(headWearImage);
            headWearImage.setTag(R.id.mic_item_head_wear, null);
            nickText.setVisibility(View.VISIBLE);
            if (micInfo == null) { // 原始状态或者未上麦状态
                upImage.setVisibility(View.VISIBLE);
                lockImage.setVisibility(View.GONE);
                muteImage.setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
                bindEmptyPosition(position);
            } else {
                if (member != null) {
                    lockImage.setVisibility(View.GONE);
                    muteImage.setVisibility(micInfo.isMicMute() ? View.VISIBLE : View.GONE);
                    // Expects a numeric account string parsed as a long. Only a positive id counts
                    // as seated, so an account of "0" falls to the idle branch below.
                    if (!TextUtils.isEmpty(member.getAccount()) && Long.valueOf(member.getAccount()) > 0) {
                        upImage.setVisibility(View.GONE);
                        avatarImage.setVisibility(View.VISIBLE);
                        nickText.setText(StringUtil.removeBlanks(member.getNick()));
                        nickText.setTextColor(context.getResources().getColor(R.color.white));

                        // A gender of 1 picks the male colour; any other value picks the female
                        // colour.
                        int nickBackground = context.getResources().getColor(queueInfo.gender == 1
                                ? R.color.color_male_16AEFD : R.color.color_female_FE3F77);
                        ViewAdapter.setViewBackground(nickText, nickBackground, 50, 0, 0);

                        ImageLoader.loadAvatar(BasicConfig.INSTANCE.getAppContext(), member.getAvatar(), avatarImage);

                        bindHeadWear(member);
                    } else {// 空闲状态
                        upImage.setVisibility(View.VISIBLE);
                        avatarImage.setVisibility(View.GONE);
                        bindEmptyPosition(position);
                    }
                } else {
                    muteImage.setVisibility(micInfo.isMicMute() ? View.VISIBLE : View.GONE);
                    if (micInfo.isMicLock()) { // 锁状态
                        upImage.setVisibility(View.GONE);
                        lockImage.setVisibility(View.VISIBLE);
                        avatarImage.setVisibility(View.GONE);
                    } else { // 空闲状态
                        upImage.setVisibility(View.VISIBLE);
                        avatarImage.setVisibility(View.GONE);
                        lockImage.setVisibility(View.GONE);
                    }
                    bindEmptyPosition(position);
                }
            }
        }

        /**
         * Seat labels are one-based: mic position 0 is shown as 1 through the number_mic_position
         * format, and position 7 as 8.
         */
        protected void bindEmptyPosition(int position) {
            nickText.setTextColor(context.getResources().getColor(R.color.white_transparent_30));
            ViewAdapter.setViewBackground(nickText, context.getResources().getColor(R.color.white_transparent_12), 50, 0, 0);
            nickText.setText(String.format((context.getString(R.string.number_mic_position)), (position + 1)));
        }

        /**
         * A headwear picture from "pic" wins over the "headwear" resource. Only the picture branch
         * makes the view visible and stores the picture in the mic_item_head_wear tag, which bind
         * clears on every bind.
         */
        private void bindHeadWear(ChatRoomMember member) {
            String resource = NobleUtil.getResource("headwear", member);
            String gif = NobleUtil.getHeadResource("pic", member);

            if (!TextUtils.isEmpty(gif)) {
                headWearImage.setVisibility(View.VISIBLE);
                headWearImage.setTag(R.id.mic_item_head_wear, gif);
                NobleUtil.loadMicHeadWear(gif, headWearImage, R.id.mic_item_head_wear, gif);
            } else if (!TextUtils.isEmpty(resource)) {
                NobleUtil.loadResource(resource, headWearImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at nine regardless of how many queue entries exist, so missing entries show as
        // reset seats.
        return 9; // 8个麦位+1个房间信息
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks the room-info item at adapter position 0; subclasses may move it, as
        // the KTV layout does.
        return position == 0 ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The listener is dropped on detach, so clicks after a reattach do nothing until
        // setClickListener is called again.
        clickListener = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }
}

/*
 * Binds SearchRoomInfo results into R.layout.list_item_search, using a custom holder that looks up
 * each child view once. bindRoom fills in the name, avatar, id and badges. It uses listType, set
 * by SearchActivity from its launch mode, to decide what a tap does. Type 0 rows open the user
 * profile directly, types 1 and 2 show a send button, and type 4 rows report taps through the
 * child-click listener.
 */
package com.dratavan.erban.ui.search;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.widget.NobleAvatarView;
import com.dratavan.erban.utils.EmojiFilter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<SearchRoomInfo, SearchAdapter.SearchViewHolder> {
    /**
     * Launch mode copied from SearchActivity. It is read at bind time and again when a row is
     * tapped.
     */
    private int listType;
    private Context context;

    @Override
    protected void convert(SearchViewHolder helper, SearchRoomInfo item) {
        bindRoom(helper, item);
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Created with no rows; rows appear only once setNewData is called.
     */
    public SearchAdapter(Context context, List<HomeRoom> homeRooms) {
        super(R.layout.list_item_search);
        this.context = context;
    }

    protected void bindRoom(SearchViewHolder holder, SearchRoomInfo item) {
        // Emoji matching EmojiFilter's regex are replaced by "?", and a null nickname shows as
        // empty text.
        holder.nameView.setText(item.getNick() != null ? item.getNick().replaceAll(EmojiFilter.getEmojiRegex(), "?") : "");
        holder.avatarView.setAvatarSize(50, 75, 18);
        holder.avatarView.loadAvatar(item.getAvatar(), item.nobleUsers);
        holder.erbanNoView.setText(context.getString(R.string.me_user_id, item.getErbanNo()));
        holder.goodNumberView.setVisibility(item.hasPrettyErbanNo ? View.VISIBLE : View.GONE);
        if (item.nobleUsers != null) {
            String level = NobleUtil.getBadgeByLevel(item.nobleUsers.getLevel());
            if (!TextUtils.isEmpty(level)) {
                NobleUtil.loadResource(level, holder.nobleLevelView);
            }

            // The badge is hidden when there is no badge name for the level, and the resource load
            // is skipped in that case too.
            holder.nobleLevelView.setVisibility(TextUtils.isEmpty(level) ? View.GONE : View.VISIBLE);
        } else {
            holder.nobleLevelView.setVisibility(View.GONE);
        }
        // Direct tap handler. Only type 0 acts on it, opening the profile for this row's uid.
        holder.containerView.setOnClickListener(v -> {
            if (listType == 0) {
                UserInfoActivity.Launcher.start(context, item.getUid());
            }
        });

        // Genders 1 and 2 get icons. Any other value hides the view so a recycled icon does not
        // carry over.
        if (item.getGender() == 1) {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.sexView.setImageResource(R.drawable.ic_male);
        } else if (item.getGender() == 2) {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.sexView.setImageResource(R.drawable.ic_female);
        } else {
            holder.sexView.setVisibility(View.GONE);
        }

        // Reset because rows are reused; only a non-empty experience URL shows the icon again.
        holder.userLevelView.setVisibility(View.GONE);
        UserLevelVo userLevelVo = item.userLevelVo;
        if (userLevelVo != null && !TextUtils.isEmpty(userLevelVo.getExperUrl())) {
            holder.userLevelView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, userLevelVo.getExperUrl(), holder.userLevelView);
        }

        // In gift modes the send button is hidden only when the row is the signed-in user.
        if (listType == 1 || listType == 2) {
            //赠送
            if (AuthModel.get().getCurrentUid() == item.getUid()) {
                holder.sendView.setVisibility(View.GONE);
            } else {
                holder.sendView.setVisibility(View.VISIBLE);

            }

        } else {
            holder.sendView.setVisibility(View.GONE);
        }
        // Registered for every type, though the button is visible only in types 1 and 2. Its taps
        // reach SearchActivity's OnItemChildClickListener.
        holder.addOnClickListener(R.id.tv_send);
        if (listType == 4) {
            // Type 4 also sends whole-row taps to that listener, which is how the picker selects a
            // user.
            holder.addOnClickListener(R.id.container);
        }
    }

    /**
     * The adapter's holder type, built by the base class from the item view. The constructor
     * caches each child view so bindRoom avoids repeated lookups.
     */
    static class SearchViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView roomTitleView;
        TextView sendView;
        TextView erbanNoView;
        private NobleAvatarView avatarView;
        ImageView goodNumberView;
        private AppCompatImageView nobleLevelView;
        RelativeLayout containerView;
        private AppCompatImageView userLevelView;
        private ImageView sexView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.user_name);
            roomTitleView = itemView.findViewById(R.id.room_title);
            sendView = itemView.findViewById(R.id.tv_send);
            erbanNoView = itemView.findViewById(R.id.erban_no);
            containerView = itemView.findViewById(R.id.container);
            goodNumberView = itemView.findViewById(R.id.iv_good_number);
            avatarView = itemView.findViewById(R.id.noble_avatar_view);
            nobleLevelView = itemView.findViewById(R.id.iv_noble_level);
            sexView = itemView.findViewById(R.id.sex);
            userLevelView = itemView.findViewById(R.id.iv_user_level);
        }
    }

}

/*
 * Binds each HomeRoom search result to a row showing the nickname, noble avatar and badge, id
 * number, room title, gender and level icon. The search type set by SearchActivity decides what
 * the row offers. Type 0 opens the user's profile on a row tap. Types 1 and 2 show a send button
 * for anyone but the current user. Type 4 registers the whole row as a child click so the activity
 * can return the choice. convert casts each holder to SearchItemHolder, which createBaseViewHolder
 * provides.
 */
package com.pelridor.erban.ui.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.erban.ui.user.UserInfoActivity;
import com.pelridor.erban.ui.widget.NobleAvatarView;
import com.pelridor.erban.utils.NickUtils;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.home.bean.HomeRoom;
import com.pelridor.xchat_core.level.UserLevelVo;
import com.pelridor.xchat_core.noble.NobleUtil;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter {

    private Context context;
    /**
     * Copied from the activity's launch mode before any data arrives; bindItem compares it against
     * 0, 1, 2 and 4.
     */
    private int searchType;

    public SearchAdapter(Context context, List<HomeRoom> list) {
        super(R.layout.list_item_search);
        this.context = context;
    }

    /**
     * Both casts rely on createBaseViewHolder building SearchItemHolder and on the activity only
     * supplying HomeRoom lists.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((SearchItemHolder) helper, (HomeRoom) item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new SearchItemHolder(view);
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    protected void bindItem(final SearchItemHolder holder, final HomeRoom model) {

        // Characters matching the NickUtils special-character pattern are replaced with question
        // marks. A null nickname shows as empty text.
        holder.nameView.setText(model.getNick() != null ? model.getNick().replaceAll(NickUtils.getSpecialCharRegex(), "?") : "");

        holder.avatarView.setSize(50.0F, 75.0F, 18.0F);

        holder.avatarView.setData(model.getAvatar(), model.nobleUsers);

        // Each branch sets visibility explicitly because holders are recycled, so a row without a
        // valid room must hide a title left over from an earlier binding.
        if (!model.isValid()) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(model.getTitle());
            Drawable drawable;
            // Types 2 and 1 each get their own icon, and any other type falls back to the party
            // icon, drawn to the left of the title.
            if (model.getType() == 2) {
                drawable = holder.titleView.getContext().getResources().getDrawable(R.drawable.icon_hot_light_chat);
            } else if (model.getType() == 1) {
                drawable = holder.titleView.getContext().getResources().getDrawable(R.drawable.icon_hot_auction);
            } else {
                drawable = holder.titleView.getContext().getResources().getDrawable(R.drawable.icon_hot_home_party);
            }
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        holder.idView.setText(context.getString(R.string.me_user_id, model.getErbanNo()));
        boolean showPretty = model.hasPrettyErbanNo;
        holder.prettyIdIcon.setVisibility(showPretty ? View.VISIBLE : View.GONE);

        // With noble data, the badge shows only when the level maps to a non-empty badge. Without
        // noble data it is hidden, so a recycled row never keeps an earlier badge.
        if (model.nobleUsers != null) {
            String badge = NobleUtil.getBadgeByLevel(model.nobleUsers.getLevel());
            if (!TextUtils.isEmpty(badge)) {
                NobleUtil.loadResource(badge, holder.nobleLevelView);
            }
            holder.nobleLevelView.setVisibility(TextUtils.isEmpty(badge) ? View.GONE : View.VISIBLE);
        }
        if (model.nobleUsers == null) {
            holder.nobleLevelView.setVisibility(View.GONE);
        }

        // The row tap opens a profile only in browse mode 0. In mode 4 the container is also
        // registered below as a child click, which reaches the activity's listener.
        holder.container.setOnClickListener(
                v -> {
                    if (searchType == 0) {
                        UserInfoActivity.Companion.start(context, model.getUid());
                    }
                }
        );
        if (model.getGender() == 1) {
            holder.genderView.setVisibility(View.VISIBLE);
            holder.genderView.setImageResource(R.drawable.icon_home_page_male);
        } else if (model.getGender() == 2) {
            holder.genderView.setVisibility(View.VISIBLE);
            holder.genderView.setImageResource(R.drawable.icon_home_page_female);
        } else {
            holder.genderView.setVisibility(View.GONE);
        }
        // Reset first so a recycled row does not keep the previous user's level icon. It shows
        // again only when there is a non-empty image url.
        holder.experView.setVisibility(View.GONE);
        UserLevelVo userLevelVo = model.userLevelVo;
        if (userLevelVo != null && !TextUtils.isEmpty(userLevelVo.getExperUrl())) {
            holder.experView.setVisibility(View.VISIBLE);
            ImageLoader.loadIcon(context, userLevelVo.getExperUrl(), holder.experView);
        }
        // Send is offered only in the gifting modes and never on the logged-in user's own row,
        // identified through the uid from IAuthCore.
        if (searchType == 1 || searchType == 2) {
            if (CoreManager.getCore(IAuthCore.class).getCurrentUid() == model.getUid()) {
                holder.sendView.setVisibility(View.GONE);
            } else {
                holder.sendView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.sendView.setVisibility(View.GONE);
        }
        // Registered on every row, but it can only be tapped where the send view was made visible
        // above.
        holder.addOnClickListener(R.id.tv_send);

        if (searchType == 4) {
            holder.addOnClickListener(R.id.container);
        }
    }

    /**
     * Looks up the row's child views once per inflated view, so bindItem can reuse them on every
     * bind without searching again.
     */
    static class SearchItemHolder extends BaseViewHolder {
        TextView nameView;
        TextView titleView;
        TextView sendView;
        TextView idView;
        ImageView prettyIdIcon;
        RelativeLayout container;
        private AppCompatImageView nobleLevelView;
        private NobleAvatarView avatarView;
        private ImageView genderView;
        private AppCompatImageView experView;

        public SearchItemHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.user_name);
            titleView = (TextView) view.findViewById(R.id.room_title);
            sendView = (TextView) view.findViewById(R.id.tv_send);
            idView = view.findViewById(R.id.erban_no);
            container = (RelativeLayout) view.findViewById(R.id.container);
            prettyIdIcon = view.findViewById(com.pelridor.tutu.R.id.re);
            avatarView = view.findViewById(R.id.noble_avatar_view);
            nobleLevelView = view.findViewById(R.id.iv_noble_level);
            genderView = view.findViewById(R.id.sex);
            experView = view.findViewById(com.pelridor.tutu.R.id.rh);
        }
    }
}

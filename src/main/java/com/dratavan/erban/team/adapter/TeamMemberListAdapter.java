/*
 * Binds TeamMemberInfo rows with an avatar, nick, id text, optional level and charm badges, a role
 * badge and one operation button. The member's role and uid decide whether the button shows. The
 * operationType given at construction decides its icon, and an unknown type hides it. A tap on the
 * button reports the current adapter position, the item and operationType to a
 * MemberOperationListener. Each convert overload casts and funnels into bindMember.
 */
package com.dratavan.erban.team.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;

public class TeamMemberListAdapter extends BaseAdapter {

    private Context context;
    private MemberOperationListener listener;
    private int operationType;

    public TeamMemberListAdapter(Context context,int type) {
        // Uses the default member row layout with a page size of 11.
        this(R.layout.item_team_member_list,11,context,type);
    }

    public TeamMemberListAdapter(int layoutResId,int pageSize, Context context,int operationType) {
        super(layoutResId,pageSize);
        this.context = context;
        this.operationType = operationType;
    }

    protected void bindMember(BindingViewHolder holder, TeamMemberInfo item){
        holder.getBinding();
        HeadImageView imageView = holder.getView(R.id.iv_avatar);
        ImageView positionImageView = holder.getView(R.id.iv_user_office_position);
        TextView nameTextView = holder.getView(R.id.tv_name);
        TextView userIdTextView = holder.getView(R.id.tv_erban_id);
        TextView operationTextView = holder.getView(R.id.tv_member_remove);
        // An empty avatar string loads the default drawable resource directly; the same drawable
        // is also the placeholder and the error image.
        GlideApp.with(context)
                .load(TextUtils.isEmpty(item.getAvatar()) ? R.drawable.default_avatar : item.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(imageView);
        nameTextView.setText(item.getNick());
        // The numeric id is turned into a string and passed as the argument of the string
        // resource.
        userIdTextView.setText(context.getString(R.string.family_member_erban_id,String.valueOf(item.getErbanNo())));
        ImageButton operationButton = holder.getView(R.id.btn_member_operation);
        UserLevelVo userLevelVo = item.getUserLevelVo();
        ImageView ivUserLevel = holder.getView(R.id.iv_user_level);
        ImageView ivUserCharm = holder.getView(R.id.iv_user_charm);
        // Both badges are hidden first when userLevelVo is null. Otherwise each badge is shown
        // only when its own URL is non-empty, and only then is its image loaded.
        ivUserLevel.setVisibility(userLevelVo == null ? View.GONE : View.VISIBLE);
        ivUserCharm.setVisibility(userLevelVo == null ? View.GONE : View.VISIBLE);
        if (userLevelVo != null) {
            ivUserLevel.setVisibility(TextUtils.isEmpty(userLevelVo.getExperUrl()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(userLevelVo.getExperUrl())) {
                ImageLoader.loadImage(mContext, userLevelVo.getExperUrl(), ivUserLevel);
            }

            ivUserCharm.setVisibility(TextUtils.isEmpty(userLevelVo.getCharmUrl()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(userLevelVo.getCharmUrl())) {
                ivUserCharm.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, userLevelVo.getCharmUrl(), ivUserCharm);
            }
        }

        // role badge; the operation button is hidden for the owner and for the current user
        switch (item.getRole()) {
            case TeamMemberInfo.ROLE_TEAM_OWNER:
                positionImageView.setVisibility(View.VISIBLE);
                positionImageView.setImageResource(R.drawable.icon_family_office_position_boss);
                operationButton.setVisibility(View.GONE);
                break;
            case TeamMemberInfo.ROLE_TEAM_MANAGER:
                positionImageView.setVisibility(View.VISIBLE);
                positionImageView.setImageResource(R.drawable.icon_family_office_position_manager);
                // A manager row hides the button only when it is the signed-in user's own row.
                operationButton.setVisibility(item.getUid() == AuthModel.get().getCurrentUid() ? View.GONE : View.VISIBLE);
                break;
            case TeamMemberInfo.ROLE_TEAM_MEMBER:
                positionImageView.setVisibility(View.GONE);
                operationButton.setVisibility(item.getUid() == AuthModel.get().getCurrentUid() ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
        // Runs after the role switch, so it sets only the icon and leaves the role-based
        // visibility in place. The exception is the default case, which hides the button for any
        // type other than 1, 2 or 3. Type 2 picks its icon from the member's manager role, and
        // type 3 from isDisable.
        switch (operationType) {
            case 1:
                operationButton.setImageResource(R.drawable.ic_family_remove_person);
                break;
            case 2:
                if(item.getRole() == TeamMemberInfo.ROLE_TEAM_MANAGER) {
                    operationButton.setImageResource(R.drawable.ic_family_remove_manager);
                }else{
                    operationButton.setImageResource(R.drawable.ic_family_add_manager);
                }
                break;
            case 3:
                if(item.isDisable()) {
                    operationButton.setImageResource(R.drawable.ic_family_remove_mute);
                }else{
                    operationButton.setImageResource(R.drawable.ic_family_add_mute);
                }
                break;
            default:
                operationButton.setVisibility(View.GONE);
                break;
        }
        // The divider is hidden only for the item at the last index; with five items, only the
        // item at index 4 loses it.
        if(mData != null && mData.size() >0
                && mData.indexOf(item) == mData.size()-1) {
            holder.getView(R.id.diver).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.diver).setVisibility(View.VISIBLE);
        }
        // The position is read when the tap happens, not when the row was bound, so it follows
        // later inserts or removals.
        operationButton.setOnClickListener((view)->{
            listener.onOperationClick(holder.getAdapterPosition(),item,operationType);
        });
    }

    public void setOperationListener(MemberOperationListener listener) {
        this.listener = listener;
    }

    public interface MemberOperationListener {
        void onOperationClick(int position, TeamMemberInfo teamMemberInfo, int operationType);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMember((BindingViewHolder) helper, (TeamMemberInfo) item);
    }

    @Override
    protected void convert(BindingViewHolder holder, Object item) {
        bindMember(holder,(TeamMemberInfo) item);
    }
}

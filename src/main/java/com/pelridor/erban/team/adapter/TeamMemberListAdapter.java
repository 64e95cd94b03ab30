/*
 * Lists team members with avatar, nickname, user number, role badge and one operation button per
 * row. The type given to the constructor fixes what that button means for every row: 1 removes a
 * member, 2 toggles manager status, 3 toggles mute, and any other value hides it. The member's
 * role decides the badge and whether the button shows. A click reports the row position, member
 * and type to the listener set through setListener.
 */
package com.pelridor.erban.team.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.pelridor.erban.R;
import com.pelridor.erban.bindadapter.BaseAdapter;
import com.pelridor.erban.bindadapter.BindingViewHolder;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.team.bean.TeamMemberInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

public class TeamMemberListAdapter extends BaseAdapter {
    public interface OnMemberOperationListener {
        void onOperationClick(int position, TeamMemberInfo memberInfo, int operationType);
    }

    private Context context;
    private OnMemberOperationListener listener;
    /**
     * Fixed at construction. There is no setter, so changing the operation needs a new adapter.
     */
    private int operationType;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMember((BindingViewHolder) helper, (TeamMemberInfo) item);
    }

    @Override
    protected void convert(BindingViewHolder holder, Object item) {
        bindMember(holder, (TeamMemberInfo) item);
    }

    public TeamMemberListAdapter(Context context, int type) {
        this(R.layout.item_team_member_list, 8, context, type);
    }

    public TeamMemberListAdapter(int layoutResId, int varId, Context context, int type) {
        super(layoutResId, varId);
        this.context = context;
        this.operationType = type;
    }

    protected void bindMember(BindingViewHolder holder, TeamMemberInfo memberInfo) {
        holder.getBinding();
        HeadImageView icon = holder.getView(R.id.iv_avatar);
        ImageView role = holder.getView(R.id.iv_user_office_position);
        TextView nick = holder.getView(R.id.tv_name);
        TextView userId = holder.getView(com.pelridor.tutu.R.id.rc);
        TextView removeView = holder.getView(R.id.tv_member_remove);
        // An empty avatar URL loads the default drawable directly instead of an empty string. The
        // same drawable covers loading and failure.
        GlideApp.with(context)
                .load(TextUtils.isEmpty(memberInfo.getAvatar()) ? Integer.valueOf(R.drawable.default_avatar) : memberInfo.getAvatar())
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                .into(icon);
        nick.setText(memberInfo.getNick());
        userId.setText(context.getString(R.string.family_member_erban_id, String.valueOf(memberInfo.getErbanNo())));
        Button button = holder.getView(R.id.btn_member_operation);
        // 家族成员角色[1=族长/组长,2=管理员,3=族员]
        switch (memberInfo.getRole()) {
            case 1:
                role.setVisibility(View.VISIBLE);
                role.setImageResource(R.drawable.icon_family_office_position_boss);
                button.setVisibility(View.GONE);
                break;
            case 2:
                role.setVisibility(View.VISIBLE);
                role.setImageResource(R.drawable.icon_family_office_position_manager);
                if (memberInfo.getUid() == CoreManager.getCore(IAuthCore.class).getCurrentUid()) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                role.setVisibility(View.GONE);
                if (memberInfo.getUid() == CoreManager.getCore(IAuthCore.class).getCurrentUid()) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.VISIBLE);
                }
            default:
                break;
        }
        // This switch sets text and colour but keeps the visibility chosen above, except that an
        // unknown type hides the button for every role. For example, a role 1 row under type 1
        // gets the remove text yet stays hidden.
        switch (operationType) {
            case 1:
                button.setText(R.string.operation_remove_member);
                button.setTextColor(ContextCompat.getColor(context, R.color.color_FEA700));
                break;
            case 2:
                // An existing manager (role 2) is offered the cancel action in the secondary text
                // colour. Anyone else gets the set action in the accent colour.
                if (memberInfo.getRole() == 2) {
                    button.setText(R.string.operation_cancel_set_to_be_manager);
                    button.setTextColor(ContextCompat.getColor(context, R.color.text_color_secondary));
                } else {
                    button.setText(R.string.operation_set_to_be_manager);
                    button.setTextColor(ContextCompat.getColor(context, R.color.color_FEA700));
                }
                break;
            case 3:
                if (memberInfo.isDisable()) {
                    button.setText(R.string.operation_cancel_mute_member);
                    button.setTextColor(ContextCompat.getColor(context, R.color.text_color_secondary));
                } else {
                    button.setText(R.string.operation_mute_member);
                    button.setTextColor(ContextCompat.getColor(context, R.color.color_FEA700));
                }
                break;
            default:
                button.setVisibility(View.GONE);
                break;
        }

        // The divider is hidden only under the last item, matched with indexOf, and shown on every
        // other row.
        if (mData != null && mData.size() > 0 && mData.indexOf(memberInfo) == mData.size() - 1) {
            View diver = holder.getView(R.id.diver);
            diver.setVisibility(View.GONE);
        } else {
            holder.getView(R.id.diver).setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(v -> {
            // The position is read at click time, so it reflects moves since binding and can be
            // RecyclerView.NO_POSITION. setListener must be called before any click, because the
            // listener is used without a null check.
            listener.onOperationClick(holder.getAdapterPosition(), memberInfo, operationType);
        });
    }

    public void setListener(OnMemberOperationListener listener) {
        this.listener = listener;
    }
}

/*
 * Lists family members as selectable rows for adding to a team. Both convert overloads go through
 * bindMember, which mirrors each member's isSelect flag on the add marker and hides the divider
 * under the last row. A row click does not change selection itself. It asks the listener to select
 * or deselect, so the caller must update the item and refresh the list.
 */
package com.pelridor.erban.team.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.bindadapter.BaseAdapter;
import com.pelridor.erban.bindadapter.BindingViewHolder;
import com.pelridor.xchat_core.family.bean.FamilyMemberInfo;

public class AddTeamMemberAdapter extends BaseAdapter {
    protected Context context;
    private OnMemberSelectListener listener;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMember((BindingViewHolder) helper, (FamilyMemberInfo) item);
    }

    @Override
    protected void convert(BindingViewHolder holder, Object item) {
        bindMember(holder, (FamilyMemberInfo) item);
    }

    public AddTeamMemberAdapter(Context context) {
        this(R.layout.item_add_team_member, 8, context);
    }

    public AddTeamMemberAdapter(int layoutResId, int varId, Context context) {
        super(layoutResId, varId);
        this.context = context;
    }

    protected void bindMember(BindingViewHolder holder, FamilyMemberInfo memberInfo) {
        super.convert(holder, memberInfo);
        TextView addView = holder.getView(R.id.tv_member_add);
        addView.setSelected(memberInfo.isSelect());
        holder.getView(R.id.ll_member_layout).setOnClickListener(v -> {
            // With no listener set, row clicks are ignored.
            if (listener == null) return;
            if (memberInfo.isSelect()) {
                listener.onDeselect(memberInfo);
            } else {
                listener.onSelect(memberInfo);
            }
        });
        View divider = holder.getView(R.id.diver);
        // indexOf finds the first equal item. With three members, only index 2 hides its divider,
        // and a last item equal to an earlier one keeps its divider.
        divider.setVisibility(mData.indexOf(memberInfo) == mData.size() - 1 ? View.GONE : View.VISIBLE);
    }

    public interface OnMemberSelectListener {
        void onSelect(FamilyMemberInfo member);
        void onDeselect(FamilyMemberInfo member);
    }

    public void setOnMemberSelectListener(OnMemberSelectListener listener) {
        this.listener = listener;
    }
}

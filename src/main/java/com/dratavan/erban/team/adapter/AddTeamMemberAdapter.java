/*
 * Binds FamilyMemberInfo rows whose add marker mirrors each item's selection flag, and reports row
 * taps to a MemberSelectListener. A tap on a selected item calls onMemberDeselect; a tap on an
 * unselected one calls onMemberSelect. bindMember only reads the flag, so the listener's side must
 * change the item and rebind the row before the marker changes. Both convert overloads cast and
 * funnel into bindMember, so rows must hold FamilyMemberInfo.
 */
package com.dratavan.erban.team.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;

public class AddTeamMemberAdapter extends BaseAdapter {

    protected Context context;
    private MemberSelectListener listener;

    public AddTeamMemberAdapter(Context context) {
        // Uses the default row layout with a page size of 11 for BaseAdapter.
        this(R.layout.item_add_team_member, 11, context);
    }

    public AddTeamMemberAdapter(int layoutResId,int pageSize, Context context) {
        super(layoutResId,pageSize);
        this.context = context;
    }

    protected void bindMember(BindingViewHolder holder, FamilyMemberInfo item){
        // Runs the base binding first, then the row-specific views are set over it.
        super.convert(holder,item);
        TextView addTextView = holder.getView(R.id.tv_member_add);
        addTextView.setSelected(item.isSelect());
        // The listener field is read when the tap happens, so setting a listener after binding
        // still works; with none set, taps are ignored.
        holder.getView(R.id.ll_member_layout).setOnClickListener((v)->{
            if(listener != null) {
                if(item.isSelect()) {
                    listener.onMemberDeselect(item);
                }else{
                    listener.onMemberSelect(item);
                }
            }
        });
        // the last item has no divider below it
        holder.getView(R.id.diver).setVisibility(mData.indexOf(item) == mData.size()-1 ? View.GONE : View.VISIBLE);
    }

    public void setOnMemberSelectListener(MemberSelectListener listener) {
        this.listener = listener;
    }

    public interface MemberSelectListener {
        void onMemberSelect(FamilyMemberInfo familyMemberInfo);
        void onMemberDeselect(FamilyMemberInfo familyMemberInfo);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMember((BindingViewHolder) helper, (FamilyMemberInfo) item);
    }

    @Override
    protected void convert(BindingViewHolder holder, Object item) {
        bindMember(holder,(FamilyMemberInfo) item);
    }
}

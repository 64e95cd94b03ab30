/*
 * Binds TeamInfo rows with an avatar and team name, and registers the row container with the
 * holder for child-click handling, so the tap is handled outside this class. Both convert
 * overloads cast and funnel into bindTeam, so rows must hold TeamInfo.
 */
package com.dratavan.erban.team.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;

public class TeamListAdapter extends BaseAdapter {

    private Context context;
    private int selectedPosition = 0;

    public TeamListAdapter(int layoutResId,int pageSize, Context context) {
        super(layoutResId,pageSize);
        this.context = context;
    }

    public TeamListAdapter(Context context) {
        // Uses the default team row layout with a page size of 18.
        this(R.layout.item_team_list,18,context);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    protected void bindTeam(BindingViewHolder holder, TeamInfo item){
        super.convert(holder,item);
        ImageView imageView = holder.getView(R.id.iv_avatar);
        TextView nameTextView = holder.getView(R.id.tv_team_name);
        // Registering here, not setting a listener, means the click is delivered through the
        // adapter's child-click callback.
        holder.addOnClickListener(R.id.ll_container);
        ImageLoader.loadAvatar(context,item.getIcon(),imageView,true);
        nameTextView.setText(item.getName());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTeam((BindingViewHolder) helper, (TeamInfo) item);
    }

    @Override
    protected void convert(BindingViewHolder holder, Object item) {
        bindTeam(holder,(TeamInfo) item);
    }
}

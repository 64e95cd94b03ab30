/*
 * Shows teams as rows with an icon and a name. Both convert overloads cast the item to TeamInfo
 * and call bindTeam, so every item in the data must be a TeamInfo.
 */
package com.pelridor.erban.team.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.bindadapter.BaseAdapter;
import com.pelridor.erban.bindadapter.BindingViewHolder;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.xchat_core.team.bean.TeamInfo;

public class TeamListAdapter extends BaseAdapter {
    private Context context;

    private int selectType = 0;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTeam((BindingViewHolder) helper, (TeamInfo) item);
    }

    @Override
    protected void convert(BindingViewHolder holder, Object item) {
        bindTeam(holder, (TeamInfo) item);
    }

    public TeamListAdapter(int layoutResId, int varId, Context context) {
        super(layoutResId, varId);
        this.context = context;
    }

    public TeamListAdapter(Context context) {
        this(R.layout.item_team_list, 13, context);
    }

    public void setSelectType(int type) {
        this.selectType = type;
    }

    protected void bindTeam(BindingViewHolder holder, TeamInfo teamInfo) {
        // The parent convert runs first, and the icon and name views are then set explicitly on
        // top of it.
        super.convert(holder, teamInfo);
        ImageView imageView = holder.getView(R.id.iv_avatar);
        TextView textView = holder.getView(R.id.tv_team_name);
        // Registers the row container as a child click target, so taps arrive through the
        // adapter's item-child click listener rather than being handled here.
        holder.addOnClickListener(R.id.ll_container);
        ImageLoader.loadImage(context, teamInfo.getIcon(), imageView, true);
        textView.setText(teamInfo.getName());
    }
}

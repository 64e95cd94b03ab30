/*
 * Lists family groups as item_family_group rows with a rounded cover, a name and a member count,
 * and routes taps by whether the user is already in the group. When isExists is true, the whole
 * row opens the group chat through onGroupChat; otherwise a join button appears and calls
 * onGroupClick. Both callbacks go to the one FamilyGroupAdapterListener set by setListener. It is
 * read at tap time, so a null listener makes taps do nothing.
 */
package com.dratavan.erban.family.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.SquareImageView;
import com.dratavan.xchat_android_core.family.bean.FamilyGroupInfo;

import java.util.List;

public class FamilyGroupAdapter extends BaseQuickAdapter<FamilyGroupInfo, BaseViewHolder> {

    private Context context;
    private FamilyGroupAdapterListener listener;

    public FamilyGroupAdapter(Context context, @Nullable List<FamilyGroupInfo> data) {
        super(R.layout.item_family_group, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyGroupInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final FamilyGroupInfo info) {
        SquareImageView cover = helper.getView(R.id.iv_cover);
        TextView name = helper.getView(R.id.tv_family_group_name);
        TextView desc = helper.getView(R.id.tv_family_group_desc);
        TextView join = helper.getView(R.id.tv_join_group);
        ImageView enter = helper.getView(R.id.iv_arrow_right);
        GlideApp.with(context)
                .load(TextUtils.isEmpty(info.getIcon()) ? Integer.valueOf(R.drawable.default_cover) : info.getIcon())
                .placeholder(R.drawable.default_cover)
                .error(R.drawable.default_cover)
                .transforms(new CenterCrop(), new RoundedCorners(10))
                .into(cover);
        name.setText(info.getName());
        // Reuses the family_member_count string, with the count formatted as a String.
        desc.setText(String.format(context.getResources().getString(R.string.family_member_count), String.valueOf(info.getMemberCount())));
        if (info.isExists()) {
            join.setVisibility(View.GONE);
            enter.setVisibility(View.VISIBLE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupChat(info);
                    }
                }
            });
        } else {
            join.setVisibility(View.VISIBLE);
            enter.setVisibility(View.GONE);
            // Clears a row-level listener that a recycled holder may still carry from a joined
            // group, so tapping a row the user has not joined does nothing outside the join
            // button.
            helper.itemView.setOnClickListener(null);
            // Taps reach onGroupClick only through the join button, not through the whole row.
            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(info);
                    }
                }
            });
        }
    }

    public interface FamilyGroupAdapterListener {
        public void onGroupClick(FamilyGroupInfo info);

        public void onGroupChat(FamilyGroupInfo info);
    }

    public void setListener(FamilyGroupAdapterListener listener) {
        this.listener = listener;
    }
}

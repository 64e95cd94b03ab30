/*
 * Binds family member rows into a list whose click behaviour is fixed by the mode given at
 * construction. convert hands each row to bindMember, which fills in the avatar, name and number,
 * shows the patriarch badge, and then attaches click handling that depends on the mode. Every
 * click goes to the single OnMemberActionListener held by the adapter. The listener is read when
 * the click happens, so one set after rows are bound still gets their clicks, and clicks made
 * before any listener is set are dropped.
 */
package com.dratavan.erban.family.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;

import java.util.List;

public class FamilyMemberListAdapter extends BaseQuickAdapter<FamilyMemberInfo, BaseViewHolder> {

    private Context context;
    /**
     * Set once in the constructor and never changed, so every row in one adapter uses the same
     * click behaviour.
     */
    private int mode;

    private OnMemberActionListener memberActionListener;

    public FamilyMemberListAdapter(Context context, @Nullable List<FamilyMemberInfo> data, int mode) {
        super(R.layout.item_family_member_list, data);
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyMemberInfo item) {
        bindMember(helper, item);
    }

    /**
     * Protected so a subclass can reuse or replace the row binding that convert calls for each
     * item.
     */
    protected void bindMember(BaseViewHolder helper, FamilyMemberInfo info) {

        CircleImageView civLogo = helper.getView(R.id.civ_avatar);
        ImageView ivPatriarchTag = helper.getView(R.id.iv_patriarch_tag);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvErbanNumber = helper.getView(R.id.tv_erban_id);
        TextView tvRemove = helper.getView(R.id.tv_member_remove);

        // An empty or null icon loads the default avatar resource directly instead of giving Glide
        // a blank address. The same drawable also covers loading and failed loads, so a reused row
        // shows the default rather than the previous member's picture.
        GlideApp.with(context)
                .load(TextUtils.isEmpty(info.getIcon())
                        ? R.drawable.default_avatar : info.getIcon())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(civLogo);
        tvName.setText(info.getName());
        // The member number is converted to a string and placed into the localized format
        // resource, so a member with number 12345 has "12345" filled into its placeholder.
        tvErbanNumber.setText(String.format(context.getResources().getString(R.string.family_member_erban_id), String.valueOf(info.getErbanNo())));

        // position 10 marks the family patriarch
        if (info.getPosition() == 10) {
            // Both branches set the visibility because row holders are reused; setting only
            // VISIBLE would leave the badge showing on a later row that is not the patriarch.
            ivPatriarchTag.setVisibility(View.VISIBLE);
        } else {
            ivPatriarchTag.setVisibility(View.GONE);
        }

        civLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberActionListener != null) {
                    memberActionListener.onAvatarClick(info);
                }
            }
        });

        // mode 2: item click, 3: removable members, 1: plain list, 4: item opens details
        if (mode == 2) {
            tvRemove.setVisibility(View.GONE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberActionListener != null) {
                        memberActionListener.onItemClick(info);
                    }
                }
            });
        } else if (mode == 3) {
            // In removal mode the patriarch row never shows a remove button, so onRemoveClick is
            // raised only for other members.
            if (info.getPosition() == 10) {
                tvRemove.setVisibility(View.GONE);
            } else {
                tvRemove.setVisibility(View.VISIBLE);
                tvRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (memberActionListener != null) {
                            memberActionListener.onRemoveClick(info);
                        }
                    }
                });
            }

        } else if (mode == 1) {
            tvRemove.setVisibility(View.GONE);
        } else if (mode == 4) {
            tvRemove.setVisibility(View.GONE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberActionListener != null) {
                        memberActionListener.onDetailClick(info);
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null makes every row click do nothing.
     */
    public void setMemberActionListener(OnMemberActionListener memberActionListener) {
        this.memberActionListener = memberActionListener;
    }

    /**
     * Each callback receives the FamilyMemberInfo bound to that row. onAvatarClick can fire in
     * every mode, while each of the other three fires only in its matching mode.
     */
    public interface OnMemberActionListener {
        void onRemoveClick(FamilyMemberInfo info);

        void onItemClick(FamilyMemberInfo info);

        void onAvatarClick(FamilyMemberInfo info);

        void onDetailClick(FamilyMemberInfo info);
    }
}

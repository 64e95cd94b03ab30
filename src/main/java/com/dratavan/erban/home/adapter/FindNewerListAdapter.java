/*
 * Binds users much like the new-user list, but with no ID line and in its own row layout. Each row
 * shows a nickname, an avatar loaded without a transition and a gender icon, and a tap opens the
 * user's profile by uid.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.List;

public class FindNewerListAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindUser(helper, (UserInfo) item);
    }

    public FindNewerListAdapter(Context context, @Nullable List<UserInfo> data) {
        super(R.layout.item_home_find_newer_list, data);
        this.context = context;
    }

    protected void bindUser(BaseViewHolder helper, final UserInfo item) {
        helper.setText(R.id.tv_name, item.getNick());
        ImageView civAvatar = helper.getView(R.id.civ_avatar);
        GlideApp.with(context).load(item.getAvatar()).dontAnimate().into(civAvatar);
        // Gender 1 means male here, and any other value falls to the female icon.
        if (item.getGender() == 1) {
            helper.setImageResource(R.id.iv_sex, R.drawable.ic_male);
        } else {
            helper.setImageResource(R.id.iv_sex, R.drawable.ic_female);
        }

        // Replaced on each bind, so a reused row opens the profile of the user currently shown
        // rather than an earlier one.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.Launcher.start(context, item.getUid());
            }
        });
    }

}

package com.pelridor.erban.ui.im.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.libcommon.base.factory.PresenterBinding;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.erban.ui.user.UserInfoActivity;
import com.pelridor.erban.utils.NickUtils;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.List;

/**
 * 加入/移除黑名单页
 */
@PresenterBinding(value = BlackListPresenter.class)
public class AddBlackListActivity extends BaseMvpActivity<BlackListView, BlackListPresenter> implements View.OnClickListener, BlackListView {
    private String mAccount;
    private TextView tvName;
    private RelativeLayout rlContent;
    private TextView tvBlackListHint;
    private TextView tvAddBlackList;
    private ImageView ivBack;
    private ImageView ivAvatar;

    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.setClass(context, AddBlackListActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance forward instead of stacking a new
        // copy of this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nim_add_black_list);
        mAccount = getIntent().getStringExtra("account"); // 聊天对象帐号
        // A missing or empty account falls back to "0", so the Long.valueOf parses below receive a
        // number string rather than an empty one.
        if (TextUtils.isEmpty(mAccount)) {
            mAccount = "0";
        }
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvBlackListHint = (TextView) findViewById(com.pelridor.tutu.R.id.hr);
        tvAddBlackList = (TextView) findViewById(R.id.tv_add_black_list);
        ivBack = (ImageView) findViewById(com.pelridor.tutu.R.id.g6);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        ivBack.setOnClickListener(this);
        rlContent.setOnClickListener(this);
        tvAddBlackList.setOnClickListener(this);
        List<String> blackList = BlackListManager.getInstance().getBlackList();
        //判断是否显示黑名单
        if (blackList != null) {
            setBlackListState(blackList.contains(mAccount));
        }
        loadUserInfo();
    }

    // 设置黑名单状态
    void setBlackListState(boolean isAddBlack) {
        tvAddBlackList.setText(isAddBlack ? "移除黑名单" : "加入黑名单");
        tvBlackListHint.setText(isAddBlack ? "移除黑名单" : "加入黑名单");
    }

    private void loadUserInfo() {
        // Only cached user info is shown; nothing is loaded when the cache has no entry.
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).
                getCacheUserInfoByUid(Long.valueOf(mAccount));
        if (userInfo != null) {
            ImageLoader.loadAvatar(this, userInfo.getAvatar(), ivAvatar, true);
            String nick = NickUtils.formatNick(userInfo.getNick());
            tvName.setText(nick);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_content) {
            if (!TextUtils.isEmpty(mAccount)) {
                UserInfoActivity.launcher.start(this, Long.valueOf(mAccount));
            }
        } else if (view.getId() == R.id.tv_add_black_list) {
            List<String> blackList = BlackListManager.getInstance().getBlackList();
            // A null list is treated as not blocked, so the add dialog is offered.
            if (blackList == null || !blackList.contains(mAccount)) {
                showAddBlackDialog();
            } else {
                showRemoveBlackDialog();
            }
        } else if (view.getId() == com.pelridor.tutu.R.id.g6) {
            finish();
        }
    }

    /**
     * 移除黑名单
     */
    private void showRemoveBlackDialog() {
        getDialogManager().showOkCancelDialog("移除黑名单,你将正常收到对方的信息", true,
                new DialogManager.DialogCallback() {
                    @Override
                    public void onOk() {
                        getMvpPresenter().removeFromBlackList(mAccount);
                    }
                });
    }

    /**
     * 加入黑名单
     */
    private void showAddBlackDialog() {
        getDialogManager().showOkCancelDialog("加入黑名单,你将不再收到对方的信息", true,
                new DialogManager.DialogCallback() {
                    @Override
                    public void onOk() {
                        getMvpPresenter().addToBlackList(mAccount);
                    }
                });
    }

    @Override
    public void onAddBlackListResult(boolean isAddBlack) {
        // A failed add passes false, which sets the labels back to the not-blocked state.
        setBlackListState(isAddBlack);
        showToast2(isAddBlack ? "已经成功将对方加入黑名单" : "加入黑名单失败");
    }

    @Override
    public void onRemoveBlackListResult(boolean isBlack) {
        // Here true means the removal succeeded, so the labels are set to the inverse state.
        setBlackListState(!isBlack);
        showToast2(isBlack ? "已经成功将对方移除黑名单" : "移除黑名单失败");
    }
}

/*
 * Shows the chat partner's avatar and nickname with a button that adds or removes them from the
 * blacklist. The account comes from the intent and defaults to "0" when missing. The button label
 * and hint follow whether the blacklist manager's current list contains that account. A tap
 * re-reads the list to choose the add or remove confirmation, and the asynchronous result updates
 * the labels and shows a toast.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.utils.NickUtils;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.List;

/**
 * 加入/移除黑名单页
 */
public class AddBlackListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Never empty after onCreate; it must parse as a long for the profile lookup and the profile
     * link.
     */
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
        // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought back, with
        // the screens above it cleared, instead of a second one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nim_add_black_list);
        mAccount = getIntent().getStringExtra("account"); // 聊天对象帐号
        if (TextUtils.isEmpty(mAccount)) {
            // Falls back to "0" so Long.valueOf in loadUserInfo does not fail on a missing extra.
            mAccount = "0";
        }
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvBlackListHint = (TextView) findViewById(R.id.tv_black_list_hint);
        tvAddBlackList = (TextView) findViewById(R.id.tv_add_black_list);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        ivBack.setOnClickListener(this);
        rlContent.setOnClickListener(this);
        tvAddBlackList.setOnClickListener(this);
        List<String> blackList = BlackListManager.getInstance().getBlackList2();
        //判断是否显示黑名单
        if (blackList != null) {
            // Labels switch to the remove wording when the account is already listed; a null list
            // leaves the layout's own text.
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
        // Only the cached profile is used; with no cache entry the avatar and name stay unset.
        UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(Long.valueOf(mAccount));
        if (userInfo != null) {
            ImageLoader.loadAvatar(this, userInfo.getAvatar(), ivAvatar, true);
            String nick = NickUtils.format(userInfo.getNick());
            tvName.setText(nick);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_content) {
            // onCreate already replaced an empty account with "0", so this check passes on every
            // tap.
            if (!TextUtils.isEmpty(mAccount)) {
                UserInfoActivity.Launcher.start(this, Long.valueOf(mAccount));
            }
        } else if (view.getId() == R.id.tv_add_black_list) {
            // Membership is re-read on each tap instead of taken from the label; a null list
            // counts as not listed and offers adding.
            List<String> blackList = BlackListManager.getInstance().getBlackList2();
            if (blackList == null || !blackList.contains(mAccount)) {
                showAddBlackDialog();
            } else {
                showRemoveBlackDialog();
            }
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 移除黑名单
     */
    private void showRemoveBlackDialog() {
        getDialogManager().showOkCancelDialog("移除黑名单,你将正常收到对方的信息", true,
                new DialogManager.DialogActionListener() {
                    @Override
                    public void onOk() {
                        // Success needs both no error and a true result, which the subscriber
                        // receives together in one callback.
                        BlackListManager.getInstance().removeFromBlackList2(mAccount)
                                .subscribe((ok, e) -> onRemoveBlackListResult(e == null && ok));
                    }
                });
    }

    /**
     * 加入黑名单
     */
    private void showAddBlackDialog() {
        getDialogManager().showOkCancelDialog("加入黑名单,你将不再收到对方的信息", true,
                new DialogManager.DialogActionListener() {
                    @Override
                    public void onOk() {
                        BlackListManager.getInstance().addToBlackList2(mAccount)
                                .subscribe((ok, e) -> onAddBlackListResult(e == null && ok));
                    }
                });
    }

    void onAddBlackListResult(boolean isAddBlack) {
        // A failed add shows the not-listed labels.
        setBlackListState(isAddBlack);
        toast(isAddBlack ? "已经成功将对方加入黑名单" : "加入黑名单失败");
    }

    void onRemoveBlackListResult(boolean isBlack) {
        // The state is inverted: a successful removal shows the not-listed labels, and a failed
        // one keeps the remove labels.
        setBlackListState(!isBlack);
        toast(isBlack ? "已经成功将对方移除黑名单" : "移除黑名单失败");
    }
}

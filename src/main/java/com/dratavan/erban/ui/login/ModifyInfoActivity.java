/*
 * Edits either the personal introduction or the nickname, chosen by the intent extra "modify_type"
 * (1 or 2), and hands the text back to the caller through setResult. onCreate finds the views,
 * wires the clear buttons, sets up the layout for the type and then fills the field from the
 * cached UserInfo of the current uid. One shared TextWatcher shows how many characters remain,
 * against a limit of 60 or 15. The title bar's confirm action returns the text under "content" or
 * "contentNick".
 */
package com.dratavan.erban.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;
    private RelativeLayout contentGroup;
    private EditText nickEdit;
    private RelativeLayout nickGroup;
    private TextView countDownView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Defaults to 1 and is replaced by the intent extra in setupForModifyType before the watcher
     * is attached.
     */
    private int modifyType = 1;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the remaining length; for an introduction of 12 characters it shows 60 - 12 =
            // 48. Any other type shows 0.
            int count = 0;
            if (modifyType ==1 ) {
                count = 60 - s.length();
            } else if (modifyType ==2 ) {
                count = 15 - s.length();
            }
            countDownView.setText(String.valueOf(count));

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        findViews();
        bindDeleteButtons();
        // Must run after findViews and before loadCurrentUserInfo: it sets the modifyType that the
        // prefill reads, and it attaches the watcher, so the prefill's setText already updates the
        // counter.
        setupForModifyType();
        loadCurrentUserInfo();
    }

    private void loadCurrentUserInfo() {
        long currentUid = AuthModel.get().getCurrentUid();
        // Reads only the cache; when nothing is cached for the uid, the fields stay empty.
        UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(currentUid);
        if (userInfo != null) {
            if (modifyType ==1 ) {
                contentEdit.setText(userInfo.getUserDesc());
            } else if (modifyType ==2 ) {
                nickEdit.setText(userInfo.getNick());
            }
        }
    }

    private void setupForModifyType() {
        modifyType = getIntent().getIntExtra("modify_type", 1);
        if (modifyType == 1) {//个人介绍
            // The 60-character filter matches the watcher's count, so the counter never goes below
            // 0 for typed text.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
            contentEdit.addTextChangedListener(textWatcher);
            nickGroup.setVisibility(View.GONE);
            initTitleBar("修改个人介绍");
        } else if (modifyType == 2) {//修改昵称
            nickGroup.setVisibility(View.VISIBLE);
            contentGroup.setVisibility(View.GONE);
            // The 15-character filter matches the watcher's nickname count.
            nickEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            nickEdit.addTextChangedListener(textWatcher);
            initTitleBar("修改昵称");
        } else {

            // An unknown type gets an empty title and no watcher, so the counter is never updated.
            initTitleBar("");
        }
    }

    @Override
    public void initTitleBar(String title) {
        super.initTitleBar(title);
        TitleBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setActionTextColor(getResources().getColor(R.color.text_color_primary));
        mTitleBar.addAction(new TitleBar.TextAction(getString(R.string.label_modify_info_confirm)) {
            @Override
            public void performAction(View view) {
                // An introduction is returned even when it is empty.
                if (modifyType == 1) {
                    String content = contentEdit.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("content", content);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (modifyType == 2) {
                    String contentNick = nickEdit.getText().toString();
                    // A nickname made only of whitespace is rejected, but an accepted one is
                    // returned untrimmed.
                    if (!contentNick.trim().isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("contentNick", contentNick);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Snackbar snackBar = Snackbar.make(coordinatorLayout, "所填内容为空！", Snackbar.LENGTH_SHORT);
                        snackBar.show();

                    }
                }

            }
        });

    }

    private void bindDeleteButtons() {
        findViewById(R.id.iv_nick_delete).setOnClickListener(this);
        findViewById(R.id.iv_content_delete).setOnClickListener(this);

    }

    private void findViews() {
        contentEdit = findViewById(R.id.et_content);
        contentGroup = findViewById(R.id.rl_content_group);
        nickEdit = findViewById(R.id.et_content_nick);
        nickGroup = findViewById(R.id.rl_nick_group);
        countDownView = findViewById(R.id.tv_count_down);
        coordinatorLayout = findViewById(R.id.layout_coordinator);
    }

    @Override
    public boolean isValid() {
        return contentEdit.length() > 60;
    }

    /**
     * Clearing a field fires the watcher, so the counter goes back to the full limit.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_nick_delete:
                nickEdit.setText("");
                break;
            case R.id.iv_content_delete:
                contentEdit.setText("");
                break;
        }

    }
}

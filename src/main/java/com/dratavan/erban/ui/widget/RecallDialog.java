/*
 * Shows a full-screen, dialog-style activity that greets the logged-in user and sends a "go back"
 * request with optional text for a gift. The request is fired through RecallModel, and its result
 * comes back as a GoBackEvent on the main thread. Registering with EventBus in onCreate and
 * unregistering in onDestroy means the result is only handled while this activity exists.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.recall.RecallModel;
import com.dratavan.xchat_android_core.recall.event.GoBackEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecallDialog extends BaseActivity implements View.OnClickListener {

    private EditText inputEditText;

    public static void start(Context context) {
        Intent intent = new Intent(context, RecallDialog.class);
        // NEW_TASK allows the activity to be launched from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why this runs ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.recall_dialog);
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On failure it shows the error and stays open for a retry. On success it stores
     * "go_back_once" = true and closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGobackEvent(GoBackEvent event) {
        if (event.isFailed()) {
            ToastUtils.show(event.getError());
        } else {
            ToastUtils.show(event.getData().getMessage());
            SharedPreferenceUtils.put("go_back_once", true);
            finish();
        }
    }

    private void initViews() {
        inputEditText = findViewById(R.id.et_recall_input);
        TextView nameText = findViewById(R.id.tv_recall_name);
        // The greeting reads the cached login user info, so it assumes a user is already cached
        // when this opens.
        nameText.setText("亲爱的" + UserModel.get().getCacheLoginUserInfo().getNick() + ":");
        findViewById(R.id.tv_get_recall_gift).setOnClickListener(this);
        findViewById(R.id.iv_recall_close).setOnClickListener(this);
    }

    private void sendGoBack(String uid, String str) {
        // Empty input is sent as an empty string.
        RecallModel.get().goBack(uid, StringUtil.isEmpty(str) ? "" : str);
    }


    /**
     * The back key is swallowed, so the activity closes only through the close button or a
     * successful result.
     */
    @Override
    public void onBackPressed() {
        // 拦截返回按钮
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recall_close:
                finish();
                break;
            case R.id.tv_get_recall_gift:
                // The input is trimmed, so whitespace-only text is sent as an empty string.
                sendGoBack(String.valueOf(AuthModel.get().getCurrentUid()), inputEditText.getText().toString().trim());
                break;
            default:
                break;
        }
    }
}

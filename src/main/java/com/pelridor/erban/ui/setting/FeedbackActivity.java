/*
 * Collects free-text feedback and a contact string, then hands them to the home core together with
 * the current uid when the commit button is pressed. The result comes back asynchronously through
 * the two IHomeCoreClient event methods. On success the screen closes; on failure it shows the
 * error text.
 */
package com.pelridor.erban.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseActivity;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.home.IHomeCore;
import com.pelridor.xchat_core.home.IHomeCoreClient;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

public class FeedbackActivity extends BaseActivity  {

    private EditText contentEdit;
    private EditText contactEdit;
    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTitleBar("我要反馈");
        // findViews must run before bindListeners, because the click listener reads the EditText
        // fields that findViews assigns.
        findViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw text of both fields. This activity does no emptiness or length
                // check, so an empty feedback is still submitted.
                CoreManager.getCore(IHomeCore.class)
                        .commitFeedback(CoreManager.getCore(IAuthCore.class).getCurrentUid(),
                                contentEdit.getText().toString(), contactEdit.getText().toString());
            }
        });
    }

    private void initData() {

    }

    private void findViews() {
        contentEdit = (EditText) findViewById(R.id.edt_content);
        contactEdit = (EditText) findViewById(R.id.edt_contact);
        commitButton = (Button) findViewById(R.id.btn_commit);
    }

    @CoreEvent(coreClientClass = IHomeCoreClient.class)
    public void onCommitFeedback() {
        getDialogManager().showDialog(this, "正在上传请稍后...");
        toast("提交成功");
        finish();
    }

    /**
     * The failure event only toasts the error, so the screen stays open and the user can edit and
     * resend.
     */
    @CoreEvent(coreClientClass = IHomeCoreClient.class)
    public void onCommitFeedbackFail(String error) {
        toast(error);
    }
}

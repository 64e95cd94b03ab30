/*
 * Feedback form screen. The user types content and contact details, and the commit button sends
 * both, with the current uid, through HomeModel.commitFeedback. onCreate must bind the views
 * before setupCommitClick, because the click listener reads the EditText fields set in bindViews.
 * The request is bound to the activity until DESTROY. Success shows a toast and finishes the
 * screen; failure shows a fixed failure toast.
 */
package com.dratavan.erban.ui.setting;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.home.model.HomeModel;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class FeedbackActivity extends BaseActivity {
    private EditText contentEdit;
    private EditText contactEdit;
    private Button commitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        initTitleBar("反馈");
        bindViews();
        initListeners();
        setupCommitClick();
    }

    private void setupCommitClick() {
        commitBtn.setOnClickListener(v -> {
            // Both fields are read at click time and sent as typed, so empty fields go out as
            // empty strings; nothing is validated locally.
            HomeModel.get().commitFeedback(AuthModel.get().getCurrentUid(),
                    contentEdit.getText().toString(),
                    contactEdit.getText().toString()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(
                    new SingleObserver<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String response) {
                            onSubmitSuccess();
                        }

                        @Override
                        public void onError(Throwable e) {
                            onSubmitError(e.getMessage());
                        }
                    });
        });
    }

    private void initListeners() {

    }

    private void bindViews() {
        contentEdit = (EditText) findViewById(R.id.edt_content);
        contactEdit = (EditText) findViewById(R.id.edt_contact);
        commitBtn = (Button) findViewById(R.id.btn_commit);
    }

    public void onSubmitSuccess() {
        getDialogManager().showProgressDialog(this, "正在上传请稍后...");
        toast("提交成功");
        finish();
    }

    public void onSubmitError(String msg) {
        // The message passed in is not displayed; the user sees only the fixed failure toast.
        toast("提交失败");
    }
}

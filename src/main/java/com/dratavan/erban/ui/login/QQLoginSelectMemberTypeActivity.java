/*
 * Lets a QQ user choose between two QQ login flows. The first option calls AuthModel.qqLogin and
 * records a qq login statistic. The second calls qqLoginForErbanOldMember; when that fails with an
 * OldMemberException, it passes the exception's openid to ErbanQQMemberBindAndLoginActivity and
 * closes. Both paths show a progress dialog that is dismissed on success or error, and success
 * finishes this screen.
 */
package com.dratavan.erban.ui.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.TitleBarTextBinding;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.exception.OldMemberException;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.annotation.ContentView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_qq_login_select_member_type)
public class QQLoginSelectMemberTypeActivity extends BaseBindingActivity<TitleBarTextBinding> {

    /**
     * Started from LoginActivity's QQ button while its qqLoginDirect is still false.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context, QQLoginSelectMemberTypeActivity.class));
    }

    @Override
    protected void init() {
        initTitleBar("");
        // Routes the layout's click bindings to this activity's onClick.
        mBinding.setClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Lets the base class handle the click first, then the two member-type buttons are handled
        // here.
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_tutu_member:{
                getDialogManager().showProgressDialog(this,"请稍后");
                AuthModel.get().qqLogin()
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(String json) {
                                getDialogManager().dismissDialog();
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                getDialogManager().dismissDialog();
                                toast(e.getMessage());
                            }
                        });
                // Logged at subscription time, not on success; the other option records no
                // statistic.
                Map<String,String> params = new HashMap<>();
                params.put("loginType","qq");
                StatisticManager.Instance().onEvent(this, StatisticsProtocol.Event.EVENT_LOGIN, "登录类型", params);
                break;
            }
            case R.id.tv_erban_member:{
                getDialogManager().showProgressDialog(this,"请稍后");
                AuthModel.get().qqLoginForErbanOldMember().subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String json) {
                        getDialogManager().dismissDialog();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getDialogManager().dismissDialog();
                        // An OldMemberException is not shown as an error: its openid is handed to
                        // the bind-and-login screen.
                        if(e instanceof OldMemberException){
                            OldMemberException exception = (OldMemberException)e;
                            ErbanQQMemberBindAndLoginActivity.start(QQLoginSelectMemberTypeActivity.this,((OldMemberException) e).getOpenid());
                            // Finishes here so that returning from the bind screen skips this
                            // chooser.
                            finish();
                        } else {
                            toast(e.getMessage());
                        }
                    }
                });
                break;
            }
        }
    }
}

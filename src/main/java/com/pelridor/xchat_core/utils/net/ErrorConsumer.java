/*
 * Turns an Rx error into an optional toast message. ServerException uses its own message, or "" if
 * it has none. HttpException becomes a server-error text with the HTTP status code, and any other
 * throwable a generic network-error text. A BalanceNotEnoughExeption instead posts "noBanlance" on
 * RxBus and leaves the message empty, so onFailure shows nothing for it.
 */
package com.pelridor.xchat_core.utils.net;

import android.text.TextUtils;

import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.xchat_framework.util.config.BasicConfig;
import com.pelridor.xchat_framework.util.util.ToastUtils;

import io.reactivex.functions.Consumer;

import retrofit2.HttpException;

public class ErrorConsumer implements Consumer<Throwable> {

    /**
     * False when the no-arg constructor is used, so onFailure toasts nothing unless a subclass
     * overrides it.
     */
    private boolean showtoast;

    public ErrorConsumer(boolean showtoast) {
        this.showtoast = showtoast;
    }

    public ErrorConsumer() {

    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        String error = "";
        if (throwable instanceof ServerException) {
            error = throwable.getMessage() != null ? throwable.getMessage() : "";
        } else if (throwable instanceof HttpException) {
            error = "服务器内部错误" + ((HttpException) throwable).code();
        } else if (throwable instanceof BalanceNotEnoughExeption) {
            RxBus.getInstance().post("noBanlance");
        } else {
            error = "网络错误,请稍后再试...";
        }
        onFailure(error);
    }

    public void onFailure(String error) {
        if (showtoast && !TextUtils.isEmpty(error)) {
            ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), error);
        }
    }
}

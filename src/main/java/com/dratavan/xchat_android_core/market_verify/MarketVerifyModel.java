/*
 * Keeps one process-wide flag that says whether the app should behave as if it is under app-store
 * review. The flag starts true when the build channel is in a fixed list. Each time a login event
 * arrives, the server's version config overwrites it, and then an update event is posted so
 * listeners can reread it through isMarketChecking. A second request fetches a login tip string.
 * Both requests run on the io scheduler and deliver their flatMap step and result on the Android
 * main thread.
 */
package com.dratavan.xchat_android_core.market_verify;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.initial.bean.VersionConfig;
import com.dratavan.xchat_android_core.market_verify.event.MarketVerifyUpdateEvent;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.utils.ChannelUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 应用商店审核
 */

public class MarketVerifyModel extends BaseModel implements IMarketVerifyModel {

    /**
     * 处于审核中的应用市场渠道
     */
    private final String[] reviewMarkets = {"oppo"};

    /**
     * Volatile so a read on any thread sees the latest write. The writes come from the
     * constructor, setMarketChecking and the flatMap step of loadVersionConfigFromServer.
     */
    private volatile boolean isMarketChecking = false;

    /**
     * Holder idiom: the single instance is built the first time get() touches this class, and JVM
     * class initialization makes that one-time construction thread-safe.
     */
    private static final class InstanceHolder {
        private static final IMarketVerifyModel instance = new MarketVerifyModel();
    }

    private Api api;

    private MarketVerifyModel() {
        api = RetrofitServiceCreator.create(Api.class);
        // Registering here means the singleton only hears LoginEvents posted after the first
        // get(); an earlier non-sticky login event is not delivered to it.
        EventBus.getDefault().register(this);
        String market = ChannelUtils.getChannel();
        // Exact, case-sensitive match against each listed channel: channel "oppo" starts the flag
        // true, while any other channel, or null, leaves it false.
        for (String reviewMarket : reviewMarkets) {
            if (reviewMarket.equals(market)) {
                setMarketChecking(true);
                break;
            }
        }
    }

    public static IMarketVerifyModel get() {
        return InstanceHolder.instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // The update event is posted on success and on error, so listeners reread the flag
        // wherever the load left it.
        loadVersionConfigFromServer(String.valueOf(AuthModel.get().getCurrentUid()))
                .subscribe(new SingleObserver<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        EventBus.getDefault().post(new MarketVerifyUpdateEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        EventBus.getDefault().post(new MarketVerifyUpdateEvent());
                    }
                });
    }

    @Override
    public void setMarketChecking(boolean isMarketChecking) {
        this.isMarketChecking = isMarketChecking;
    }

    @Override
    public boolean isMarketChecking() {
        return isMarketChecking;
    }

    @Override
    public Single<Boolean> loadVersionConfigFromServer(String uid) {
        // onLogin passes the current uid converted to text; the uid is sent as the "uid" query
        // parameter without further checks.
        return api.loadVersionConfig(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ServiceResult<VersionConfig>, SingleSource<? extends Boolean>>() {
                    @Override
                    public SingleSource<? extends Boolean> apply(ServiceResult<VersionConfig> result) throws Exception {
                        if (result.isSuccess()) {
                            // The flag becomes true only when the call succeeded, data is present
                            // and its status equals STATUS_MARKET_CHECKING. A success with null
                            // data clears it. For example, a build on channel "oppo" starts true,
                            // and a success carrying any other status turns it false.
                            if (result.getData() != null && result.getData().getStatus() == VersionConfig.STATUS_MARKET_CHECKING) {
                                isMarketChecking = true;
                            } else {
                                isMarketChecking = false;
                            }
                            return Single.just(isMarketChecking);
                        } else {
                            // A server-reported failure clears the flag before erroring. A
                            // transport error never reaches this function, so in that case the
                            // flag keeps whatever value it had.
                            isMarketChecking = false;
                            return Single.error(new Throwable(result.getMessage()));
                        }
                    }
                });
    }

    @Override
    public Single<String> loadLoginTip() {
        return api.loadLoginTip()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ServiceResult<String>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<String> result) throws Exception {
                        if (result.isSuccess()) {
                            return Single.just(result.getData());
                        } else {
                            // The server's message becomes the error's message, so an onError
                            // handler can show it.
                            return Single.error(new Throwable(result.getMessage()));
                        }
                    }
                });
    }

    /**
     * Both paths begin with a slash, so Retrofit resolves them from the host root of the base URL
     * and drops any path segment the base URL carries.
     */
    private interface Api {
        @GET("/version/get")
        Single<ServiceResult<VersionConfig>> loadVersionConfig(@Query("uid") String uid);

        @GET("/version/get/tips")
        Single<ServiceResult<String>> loadLoginTip();
    }
}

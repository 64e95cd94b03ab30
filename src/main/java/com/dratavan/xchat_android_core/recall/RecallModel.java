/*
 * Singleton model that sends the two recall requests through a Retrofit Api and reports the
 * outcomes on the default EventBus. checkLostUser returns a Single whose success or failure also
 * posts a CheckLostUserEvent. goBack subscribes by itself and reports only through a GoBackEvent.
 * Both run the network work on the io scheduler and deliver on the Android main thread, so event
 * handlers run there.
 */
package com.dratavan.xchat_android_core.recall;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.bean.response.result.CheckLostUserResult;
import com.dratavan.xchat_android_core.recall.bean.CheckLostUserInfo;
import com.dratavan.xchat_android_core.recall.bean.GoBackInfo;
import com.dratavan.xchat_android_core.recall.event.CheckLostUserEvent;
import com.dratavan.xchat_android_core.recall.event.GoBackEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import org.greenrobot.eventbus.EventBus;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class RecallModel extends BaseModel implements IRecallModel {

    private final RecallModel.Api api = RetrofitServiceCreator.create(RecallModel.Api.class);

    private RecallModel() {
    }

    /**
     * Holder idiom: INSTANCE is created when get() first touches Helper, and class initialisation
     * ensures only one RecallModel is built.
     */
    private static final class Helper {
        public static final RecallModel INSTANCE = new RecallModel();
    }

    public static RecallModel get() {
        return Helper.INSTANCE;
    }

    interface Api {

        @GET("/user/checkLostUser")
        Single<CheckLostUserResult> checkLostUser(@Query("uid") long destUid);

        @POST("/user/goback")
        Single<ServiceResult<GoBackInfo>> goback(@Query("uid") String fromUid, @Query("inviteCode") String inviteCode);
    }

    @Override
    public Single<CheckLostUserInfo> checkLostUser(long destUid) {
        // Returns a cold Single, so nothing is requested and no CheckLostUserEvent is posted until
        // a caller subscribes. compose(RxHelper.handleBeanData()) turns the CheckLostUserResult
        // wrapper into the CheckLostUserInfo the method returns. The event hooks come after
        // observeOn, so they fire on the main thread. An error posts only the throwable's message.
        return api.checkLostUser(destUid)
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(checkLostUserInfo -> EventBus.getDefault().post(new CheckLostUserEvent(checkLostUserInfo)))
                .doOnError(throwable -> EventBus.getDefault().post(new CheckLostUserEvent(throwable.getMessage())));
    }

    @Override
    public void goBack(String fromUid, String inviteCode) {
        // The outcome is not returned to the caller and can only be observed by listening for
        // GoBackEvent on the default EventBus.
        api.goback(fromUid, inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServiceResult<GoBackInfo>>() {
                    @Override
                    public void accept(ServiceResult<GoBackInfo> serviceResult) throws Exception {
                        // There are three branches. Code 200 posts a GoBackInfo with a fixed
                        // message. Codes 8005, 8006 or 8008 post a GoBackInfo that carries the
                        // server's own message. Any other code posts that message through the
                        // string form of GoBackEvent instead.
                        int code = serviceResult.getCode();
                        //回归成功
                        if (200 == code) {
                            GoBackInfo goBackInfo = new GoBackInfo();
                            goBackInfo.setMessage("回归礼已发放至我的装扮");
                            EventBus.getDefault().post(new GoBackEvent(goBackInfo));
                        }
                        else if (8005 == code || 8006 == code || 8008 == code) {
                            GoBackInfo goBackInfo = new GoBackInfo();
                            goBackInfo.setMessage(serviceResult.getMessage());
                            EventBus.getDefault().post(new GoBackEvent(goBackInfo));
                        } else {
                            EventBus.getDefault().post(new GoBackEvent(serviceResult.getMessage()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures reuse the string form of GoBackEvent, so
                        // subscribers see them the same way as an unmatched code.
                        EventBus.getDefault().post(new GoBackEvent(throwable.getMessage()));
                    }
                });
    }
}

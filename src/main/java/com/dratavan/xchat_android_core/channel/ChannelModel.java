/*
 * Reports a one-time install statistic for one distribution channel. The singleton registers
 * itself on the default EventBus when built, and each CurrentUserInfoCompleteEvent starts a check
 * for the current uid. Only when the channel matches and the user is new does it send a plain GET
 * to a tracking URL on the io scheduler; the outcome is only logged.
 */
package com.dratavan.xchat_android_core.channel;

import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.CurrentUserInfoCompleteEvent;
import com.dratavan.xchat_android_library.utils.ChannelUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelModel extends BaseModel implements IChannelModel {

    private ChannelModel() {
        // Events arrive only after get() has made the holder create the instance.
        EventBus.getDefault().register(this);
    }

    public static IChannelModel get() {
        return InstanceHolder.instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoCompleteEvent(CurrentUserInfoCompleteEvent event) {
        notifyChannelStatistic(AuthModel.get().getCurrentUid());
    }


    private void notifyChannelStatistic(final long uid) {
        String channel = ChannelUtil.getChannel();
        // Any other channel, including null, skips the request, since equals is called on the
        // literal.
        if ("WM_cpa".equals(channel)) {
            // Fire-and-forget: errors are replaced by a fixed string and subscribe() has no
            // consumer, so callers never see the outcome.
            Single.create(new SingleOnSubscribe<String>() {
                @Override
                public void subscribe(SingleEmitter<String> e) throws Exception {
                    // Blocks the io thread until user info arrives; a failure here becomes the
                    // Single's error and is swallowed below.
                    UserInfo userInfo = UserModel.get().requestUserInfo(uid).blockingGet();
                    if (userInfo.isNewUser()) {
                        URL url = new URL(getWMCPAChannelStatisticUrl());
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        try {

                        conn.setReadTimeout(30 * 1000); //设置超时时间为30秒
                        conn.setRequestMethod("GET");
                        conn.connect();
                        int code = conn.getResponseCode();
                        // Only HTTP 200 counts as success; any other code, such as 204, is
                        // reported as an error.
                        if (code == HttpURLConnection.HTTP_OK) {
                            Logger.i("请求成功->" + code);
                            e.onSuccess("请求成功");
                        } else {
                            Logger.i("请求异常->" + code);
                            e.onError(new Throwable("请求异常 code:" + code));
                        }
                        } finally {
                            // Runs on both paths, releasing the connection even if getResponseCode
                            // throws.
                            conn.disconnect();
                        }
                    } else {
                        e.onSuccess("不是新用户。");
                    }

                }
            }).subscribeOn(Schedulers.io())
                    .onErrorReturnItem("请求异常")
                    .subscribe();

        }
    }

    //WM CPA
    private String getWMCPAChannelStatisticUrl() {
        return "http://cpa-tracker.example/effect.php?type=ef&pid=YOUR_PARTNER_ID";
    }


    private static final class InstanceHolder {
        public static final IChannelModel instance = new ChannelModel();
    }
}

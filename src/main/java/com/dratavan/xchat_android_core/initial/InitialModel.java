package com.dratavan.xchat_android_core.initial;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.initial.bean.InitInfo;
import com.dratavan.xchat_android_core.monsterhunting.manager.MonsterDataManager;
import com.dratavan.xchat_android_core.noble.NobleDataManager;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.public_chat_hall.model.PublicChatHallModel;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.GET;

/**
 * The start-up configuration: splash picture, noble resources, dynamic faces, monsters, the gold
 * exchange rate and the public chat hall.
 */
public class InitialModel extends BaseModel {
    private static final String KEY_SPLASH_VO = "initial_splash_vo";
    private static final String KEY_PUBLIC_CHAT_HALL_UID = "initial_public_chat_hall_uid";

    private static volatile InitialModel instance;

    private final Api api = RetrofitServiceCreator.create(Api.class);
    /**
     * The request in flight; init calls made meanwhile share it.
     */
    private Single<InitInfo> pending;

    public static InitialModel get() {
        if (instance == null) {
            synchronized (InitialModel.class) {
                if (instance == null) {
                    instance = new InitialModel();
                }
            }
        }
        return instance;
    }

    /**
     * The splash the last init stored, or null before the first one.
     */
    public SplashComponent getLocalSplashVo() {
        String json = (String) SharedPreferenceUtils.get(KEY_SPLASH_VO, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, SplashComponent.class);
    }

    /**
     * The uid of the public chat hall room, "0" before the first init.
     */
    public String getPublicChatHallUid() {
        return (String) SharedPreferenceUtils.get(KEY_PUBLIC_CHAT_HALL_UID, "0");
    }

    /**
     * Starts the request at once and hands each part of the answer to its holder; the returned
     * Single replays the answer.
     *
     * @param hasCachedSplashVo whether a splash is shown from the store already; the new one is
     *                          stored for the next start either way
     */
    public synchronized Single<InitInfo> init(boolean hasCachedSplashVo) {
        if (pending == null) {
            pending = api.init()
                    .compose(RxHelper.<InitInfo>handleBeanData())
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(this::saveInitInfo)
                    .doFinally(this::clearPending)
                    .cache();
            pending.subscribe(info -> Logger.i("init ok"), e -> Logger.e("init failed: " + e.getMessage()));
        }
        return pending;
    }

    private synchronized void clearPending() {
        pending = null;
    }

    private void saveInitInfo(InitInfo info) {
        if (info.getSplashVo() != null) {
            SharedPreferenceUtils.put(KEY_SPLASH_VO, new Gson().toJson(info.getSplashVo()));
        } else {
            SharedPreferenceUtils.remove(KEY_SPLASH_VO);
        }
        if (!TextUtils.isEmpty(info.getPublicChatRoomUid())) {
            SharedPreferenceUtils.put(KEY_PUBLIC_CHAT_HALL_UID, info.getPublicChatRoomUid());
        }
        // the hall's room (its holders live on the main thread): its model enters it once the login user's info is loaded
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            PublicChatHallDataManager.get().setPublicChatHallId(info.getPublicChatRoomId());
            PublicChatHallDataManager.get().setPublicChatHallUid(info.getPublicChatRoomUid());
            PublicChatHallModel.get();
        });
        if (info.getExchangeGoldRate() != 0) {
            SharedPreferenceUtils.setExchangeGoldRate(info.getExchangeGoldRate());
        }
        NobleDataManager.get().setOnlineRights(info.getRights());
        NobleDataManager.get().setOnlineConfigs(info.getNobleResource());
        MonsterDataManager.get().setList(info.getMonsters());
        DynamicFaceModel.get().setFaceComponent(info.getFaceJson());
    }

    private interface Api {
        @GET("/client/init")
        Single<ServiceResult<InitInfo>> init();
    }
}

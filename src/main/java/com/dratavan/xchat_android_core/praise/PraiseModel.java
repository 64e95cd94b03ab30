/*
 * Follows or unfollows users and asks whether one user follows another, through two server
 * endpoints behind a Retrofit interface. praise sends the current user's ticket and uid with type
 * "1" or "2". It turns a failed ServiceResult into an error that carries the server's message, and
 * on success it emits a fixed hint text. Following the owner of the room the user is in also sends
 * a room tip message. isPraised posts its answer as an IsLikedEvent when it succeeds.
 */
package com.dratavan.xchat_android_core.praise;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.praise.event.IsLikedEvent;
import com.dratavan.xchat_android_core.praise.event.PraiseEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;

import org.greenrobot.eventbus.EventBus;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Following (praising) users. Outcomes are also posted: PraiseEvent and IsLikedEvent.
 */
public class PraiseModel extends BaseModel {
    /**
     * The values of the type query parameter for /fans/like.
     */
    private static final String TYPE_PRAISE = "1";
    private static final String TYPE_CANCEL = "2";

    /**
     * A Retrofit proxy that is built once with the single instance.
     */
    private final Api api = RetrofitServiceCreator.create(Api.class);

    private static final class Helper {
        private static final PraiseModel INSTANCE = new PraiseModel();
    }

    public static PraiseModel get() {
        return Helper.INSTANCE;
    }

    /**
     * Follows (praise true) or unfollows likedUid. Following the owner of the current room also
     * tells the room.
     */
    public Single<String> praise(long likedUid, boolean praise) {
        // The ticket and current uid are read when praise is called, not when the Single is
        // subscribed.
        return api.praise(AuthModel.get().getTicket(), String.valueOf(AuthModel.get().getCurrentUid()),
                praise ? TYPE_PRAISE : TYPE_CANCEL, String.valueOf(likedUid))
                .compose(RxHelper.handleSchedulers())
                .flatMap(result -> {
                    // Making this an error lets doOnError below post a failed PraiseEvent that
                    // carries the server's message.
                    if (!result.isSuccess()) {
                        return Single.<String>error(new Throwable(result.getMessage()));
                    }
                    RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    // Only for a follow, only while a room is current, and only when likedUid is
                    // that room's owner.
                    if (praise && roomInfo != null && roomInfo.getUid() == likedUid) {
                        // Fire-and-forget: the tip's result and any error are ignored and do not
                        // change the praise outcome.
                        IMNetEaseManager.get().sendChatRoomTipMsg(likedUid,
                                CustomAttachment.CUSTOM_MSG_SUB_TYPE_ROOM_TIP_ATTENTION_ROOM_OWNER)
                                .subscribe((message, e) -> {
                                });
                    }
                    // Only the follow/unfollow flag picks the hint text. The success PraiseEvent
                    // carries the flag and likedUid, not this text.
                    return Single.just(praise ? "关注成功" : "取消关注成功");
                })
                .doOnSuccess(s -> EventBus.getDefault().post(new PraiseEvent(praise, likedUid)))
                .doOnError(e -> EventBus.getDefault().post(new PraiseEvent(e.getMessage())));
    }

    /**
     * Whether uid follows likedUid.
     */
    public Single<Boolean> isPraised(long uid, long likedUid) {
        // Only a success posts an event; a failed check posts nothing on EventBus.
        return api.isLike(String.valueOf(uid), String.valueOf(likedUid))
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers())
                .doOnSuccess(liked -> EventBus.getDefault().post(new IsLikedEvent(liked, likedUid)));
    }

    private interface Api {
        /**
         * type 1 follows, 2 unfollows.
         */
        @POST("/fans/like")
        Single<ServiceResult<String>> praise(@Query("ticket") String ticket,
                                             @Query("uid") String uid,
                                             @Query("type") String type,
                                             @Query("likedUid") String likedUid);

        @GET("/fans/islike")
        Single<ServiceResult<Boolean>> isLike(@Query("uid") String uid,
                                              @Query("isLikeUid") String isLikeUid);
    }
}

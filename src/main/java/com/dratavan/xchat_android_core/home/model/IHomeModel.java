/*
 * Contract for the home-screen data source implemented by HomeModel. Each loader returns an RxJava
 * Single, and two of them still wrap their data in the server's ServiceResult. getmTabInfoList is
 * the one synchronous member and returns whatever tab list was last cached.
 */
package com.dratavan.xchat_android_core.home.model;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.home.bean.ClassifiedRoomInfo;
import com.dratavan.xchat_android_core.home.bean.FindInfo;
import com.dratavan.xchat_android_core.home.bean.HomeInfo;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.bean.KTVRoom;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * 首页相关model接口
 */
public interface IHomeModel extends IModel {



    Single<ServiceResult<List<HomeInfo>>> loadHomeList(String uid);
    Single<ServiceResult<List<HomeRoom>>> loadMakeFriendList();
    /**
     * In HomeModel, emits a confirmation string on success and fails with the server's message
     * otherwise.
     */
    Single<String> commitFeedback(long uid, String feedbackDesc, String contact);

    Single<List<TabInfo>> getMainTabData();
    Single<ClassifiedRoomInfo> getMainDataByTab(int tagId, int pageNum, int pageSize);
    /**
     * Synchronous read of cached state; in HomeModel it stays null until getMainTabData has
     * delivered a non-empty list.
     */
    List<TabInfo> getmTabInfoList();
    /**
     * 加载发现页信息
     */
    Single<FindInfo> loadFindPage(String uid);
    /**
     * 加载KTV推荐信息
     */
    Single<List<KTVRoom>> loadKTVList(String page, String pageSize, String orderType);
    /**
     * 加载新人推荐列表
     */
    Single<List<UserInfo>> loadNewUserList(String page, String pageSize);

}

/*
 * Declares the user profile operations the rest of the app calls. Network requests return RxJava
 * Single values, cache lookups return a UserInfo directly and may return null, and the batch
 * lookups either fill a LinkedHashMap the caller passes in or return one. The interface extends
 * IModel, so implementations are also models of that base type. Several operations come in
 * overloads that differ by an extra count, flag or file path argument.
 */
package com.dratavan.xchat_android_core.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;
import com.dratavan.xchat_android_core.user.bean.NewUserInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.reactivex.Single;

import java.util.LinkedHashMap;
import java.util.List;

public interface IUserModel extends IModel {

    /**
     * Takes the edited UserInfo and emits a UserInfo, so callers get a profile back rather than
     * only a status.
     */
    Single<UserInfo> requestUpdateUserInfo(UserInfo userInfo);

    /**
     * 更新当前的用户信息
     */
    Single<UserInfo> updateCurrentUserInfo();

    /**
     * This overload returns nothing, unlike the five-argument version below, which also takes a
     * logo file path and emits the resulting UserInfo.
     */
    void requestCompleteUserInfo(UserInfo userInfo, String avatar, String nickName,
                                 String email);

    /**
     * 完善用户信息
     */
    Single<UserInfo> requestCompleteUserInfo(UserInfo userInfo, String avatar, String nickName,
                                        String email, String logoFilePath);

    /**
     * 获取Appserver用户信息
     */
    Single<UserInfo> requestUserInfo(long uid);

    /**
     * 获取用户信息
     */
    Single<UserInfo> getUserInfo(long uid, boolean isUpdate);

    /**
     * 获取CacheDb用户信息
     */
    @Nullable
    UserInfo getCacheUserInfoByUid(long uid);

    /**
     * 获取CacheDb用户信息
     *
     * @param searchDetial true:到详细用户信息库中查找
     */
    UserInfo getCacheUserInfoByUid(long userId, boolean searchDetial);

    /**
     * 获取当前CacheDb登录用户缓存信息
     */
    @Nullable
    UserInfo getCacheLoginUserInfo();

    /**
     * 批量请求用户信息，结果放入 allUidInfoList
     */
    void requestUserInfoMapByUidList(@NonNull List<Long> uids,
                                     LinkedHashMap<Long, UserInfo> allUidInfoList);

    /**
     * 批量请求用户信息，结果放入 allUidInfoList
     */
    void requestUserInfoMapByUidList(@NonNull List<Long> uids,
                                     LinkedHashMap<Long, UserInfo> allUidInfoList,
                                     int requestCommonServerSurplusNum);


    /**
     * 先从缓存获取用户信息，缓存中没有的再向服务器请求
     */
    @NonNull
    LinkedHashMap<Long, UserInfo> getCacheThenServerUserInfoMapByUidList(List<Long> uids, int requestCommonServerSurplusNum);

    /**
     * 先从缓存获取用户信息，缓存中没有的再向服务器请求
     */
    @NonNull
    LinkedHashMap<Long, UserInfo> getCacheThenServerUserInfoMapByUidList(List<Long> uids);

    /**
     * Takes uids as strings, unlike the other lookups here, which take long ids.
     */
    Single<List<UserInfo>> loadUserInfoByUids(List<String> uidList);

    Single<String> getShareCode();

    /**
     * 设置支付密码
     */
    Single<String> setPayPwd(String password);

    /**
     * 重置支付密码
     */
    Single<String> resetPayPwd(String newPassword, String firmCode);

    /**
     * Both photo calls emit a raw ServiceResult, so callers read success or failure from the
     * wrapper rather than from typed data.
     */
    Single<ServiceResult> requestAddPhoto(String imageUrl);

    Single<ServiceResult> requestDeletePhoto(long photoId);

    /**
     * 获取用户的礼物墙
     */
    Single<List<GiftWallInfo>> requestUserGiftWall(long uid, int pageSize);

    /**
     * 获取新用户
     *
     * @param pageNo   页码
     * @param pageSize 每页多少条数据
     */
    Single<ServiceResult<List<NewUserInfo>>> getNerUserList(int pageNo, int pageSize);


    /**
     * 模糊搜索用户
     */
    Single<UserInfo> searchUserInfo(String user, int pageNo, int pageSize);
}

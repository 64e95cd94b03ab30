package com.dratavan.xchat_android_core.auth;

import com.dratavan.xchat_android_core.auth.entity.ThirdUserInfo;
import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

import io.reactivex.Single;

/**
 * Account and login operations. Requests return Single<String>; only isExistsQQAccount returns the
 * whole ServiceResult<String>, so callers check success and error themselves.
 */
public interface IAuthModel extends IModel {

    /**
     * 登录请求
     * @param account
     * @param password
     * @return
     */
    Single<String> login(String account, String password);

    /**
     * qq登录
     * @return
     */
    Single<String> qqLogin();

    /**
     * 老用户绑定更多方式登录
     * @return
     */
    Single<String> qqLoginForErbanOldMember();

    /**
     * 微信登录
     * @return
     */
    Single<String> wxLogin();

    /**
     * 老用户绑定更多方式登录
     * @param account
     * @param password
     * @param code
     * @return
     */
    Single<String> loginForOldMember(String account,String password,String code);

    /**
     * 自动登录
     * @return
     */
    Single<String> autoLogin();

    /**
     * 注册
     * @param account 手机号
     * @param password
     * @param code
     * @return
     */
    Single<String> register(String account, String password, String code);

    /**
     * 修改登录密码
     * @param newPsw
     * @param againPsw
     * @return
     */
    Single<String> modifyLoginPwd(String oldPsw,String newPsw, String againPsw);

    /**
     * 获取短信密码
     * @param phone
     * @return
     */
    Single<String> getSMSCode(String phone);

    /**
     * 请求重置密码
     * @param phone 手机号
     * @param password 密码
     * @param code 验证码
     * @return
     */
    Single<String> requestResetPsw(String phone, String password, String code);

    /**
     * 退出账号
     * @return
     */
    Single<String> logout();

    /**
     * requestSMSCode
     * @param phone
     * @param type 请求验证码类型
     * @return
     */
    Single<String> requestSMSCode(String phone, int type);

    /**
     * 设置密码
     * @param password1
     * @param password2
     * @return
     */
    Single<String> setLoginPwd(String password1, String password2);

    /**
     * 是否绑定手机号
     * @return
     */
    Single<String> isBindPhone();

    /**
     * QQ账号是否存在
     * @param openid
     * @return
     */
    Single<ServiceResult<String>> isExistsQQAccount(String openid);

    Single<String> bindPhone(String phone,String code);

    /**
     * 还原所有model
     */
    void reset();

    /**
     * The accessors from here on return plain values, not y like the requests above.
     */
    long getCurrentUid();

    String getTicket();

    /**
     * Stores third-party user info that getThirdUserInfo returns later.
     */
    void setThirdUserInfo(ThirdUserInfo info);
    ThirdUserInfo getThirdUserInfo();

    boolean isImLogin();
}

package com.dratavan.xchat_android_core.auth;

import com.dratavan.xchat_android_core.auth.entity.ThirdUserInfo;
import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

import io.reactivex.y;

/**
 * Account and login operations. Requests return y<String>; only isExistsQQAccount returns the
 * whole ServiceResult<String>, so callers check success and error themselves.
 */
public interface IAuthModel extends IModel {

    /**
     * 登录请求
     * @param account
     * @param password
     * @return
     */
    y<String> login(String account, String password);

    /**
     * qq登录
     * @return
     */
    y<String> qqLogin();

    /**
     * 老用户绑定更多方式登录
     * @return
     */
    y<String> qqLoginForErbanOldMember();

    /**
     * 微信登录
     * @return
     */
    y<String> wxLogin();

    /**
     * 老用户绑定更多方式登录
     * @param account
     * @param password
     * @param code
     * @return
     */
    y<String> loginForOldMember(String account,String password,String code);

    /**
     * 自动登录
     * @return
     */
    y<String> autoLogin();

    /**
     * 注册
     * @param account 手机号
     * @param password
     * @param code
     * @return
     */
    y<String> register(String account, String password, String code);

    /**
     * 修改登录密码
     * @param newPsw
     * @param againPsw
     * @return
     */
    y<String> modifyLoginPwd(String oldPsw,String newPsw, String againPsw);

    /**
     * 获取短信密码
     * @param phone
     * @return
     */
    y<String> getSMSCode(String phone);

    /**
     * 请求重置密码
     * @param phone 手机号
     * @param password 密码
     * @param code 验证码
     * @return
     */
    y<String> requestResetPsw(String phone, String password, String code);

    /**
     * 退出账号
     * @return
     */
    y<String> logout();

    /**
     * requestSMSCode
     * @param phone
     * @param type 请求验证码类型
     * @return
     */
    y<String> requestSMSCode(String phone, int type);

    /**
     * 设置密码
     * @param password1
     * @param password2
     * @return
     */
    y<String> setLoginPwd(String password1, String password2);

    /**
     * 是否绑定手机号
     * @return
     */
    y<String> isBindPhone();

    /**
     * QQ账号是否存在
     * @param openid
     * @return
     */
    y<ServiceResult<String>> isExistsQQAccount(String openid);

    y<String> bindPhone(String phone,String code);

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

package com.dratavan.xchat_android_core.auth;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.orhanobut.logger.f;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.auth.entity.AccountInfo;
import com.dratavan.xchat_android_core.auth.entity.ThirdUserInfo;
import com.dratavan.xchat_android_core.auth.entity.TicketInfo;
import com.dratavan.xchat_android_core.auth.event.GetCurrentUidEvent;
import com.dratavan.xchat_android_core.auth.event.KickOutEvent;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.auth.exception.OldMemberException;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.bean.response.result.LoginResult;
import com.dratavan.xchat_android_core.bean.response.result.RegisterResult;
import com.dratavan.xchat_android_core.bean.response.result.TicketResult;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachParser;
import com.dratavan.xchat_android_core.linked.LinkedModel;
import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.utils.APIEncryptUtil;
import com.dratavan.xchat_android_core.utils.OldHttpErrorHandleUtil;
import com.dratavan.xchat_android_library.network.factory.ServiceCreator;
import com.dratavan.xchat_android_library.utils.AppVersionUtil;
import com.dratavan.xchat_android_library.utils.crypto.DesCipher;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.ab;
import io.reactivex.ac;
import io.reactivex.android.b.a;
import io.reactivex.b.g;
import io.reactivex.b.h;
import io.reactivex.y;
import io.reactivex.z;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.c;

import retrofit2.b.o;
import retrofit2.b.t;

/**
 * 账户模块
 */

public class AuthModel extends BaseModel implements IAuthModel {

    private static volatile AuthModel instance = null;

    private static final int TYPE_LOGIN_NORMAL = 1;//正常登录
    private static final int TYPE_LOGIN_BIND_QQ = 2;//第三方绑定QQ
    //第三方登录类型
    private static final int TYPE_WECHAT_LOGIN = 1;//微信
    private static final int TYPE_QQ_LOGIN = 2;//QQ
    private Platform wechat;
    private Platform qq;
    private static final String TAG = "AuthModel";

    private Api api = ServiceCreator.create(Api.class);

    private AccountInfo currentAccountInfo;
    private TicketInfo ticketInfo;
    private ThirdUserInfo thirdUserInfo;
    private StatusCode statusCode;

    @Override
    public ThirdUserInfo getThirdUserInfo() {
        return thirdUserInfo;
    }

    @Override
    public void setThirdUserInfo(ThirdUserInfo thirdUserInfo) {
        this.thirdUserInfo = thirdUserInfo;
    }

    @Override
    public long getCurrentUid() {
        return currentAccountInfo == null ? 0 : currentAccountInfo.getUid();
    }

    public AccountInfo getCurrentAccountInfo() {
        return currentAccountInfo;
    }

    @Override
    public String getTicket() {
        return (ticketInfo != null && ticketInfo.getTickets() != null && ticketInfo.getTickets().size() > 0)
                ? ticketInfo.getTickets().get(0).getTicket() : "";
    }

    private AuthModel() {
        currentAccountInfo = DemoCache.readCurrentAccountInfo();

        if (currentAccountInfo == null) {
            currentAccountInfo = new AccountInfo();
        }

        ticketInfo = DemoCache.readTicketInfo();

        if (ticketInfo == null) {
            ticketInfo = new TicketInfo();
        }

        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        //注册监听网易云信监听
        registerAuthServiceObserver();
    }

    public static AuthModel get() {
        if (instance == null) {
            synchronized (AuthModel.class) {
                if (instance == null) {
                    instance = new AuthModel();
                }
            }
        }

        return instance;
    }

    @Override
    public y<String> autoLogin() {
        return currentAccountInfo == null || TextUtils.isEmpty(currentAccountInfo.getAccess_token())
                ? y.a(new Throwable("没有账号信息"))
                : requestTicket()
                .a(new h<TicketResult, ac<? extends String>>() {
                    @Override
                    public ac<? extends String> apply(TicketResult result) throws Exception {
                        if (!result.isSuccess()) {
                            return y.a(new Throwable(result.getMessage()));
                        } else {
                            ticketInfo = result.getData();
                            DemoCache.saveTicketInfo(ticketInfo);
                        }

                        return y.a("自动登录成功");
                    }
                })
                .b(io.reactivex.e.a.b())//请求网络，在子线程
                .a(a.a())
                .a(new h<String, ac<String>>() {
                    @Override
                    public ac<String> apply(String s) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .c(s -> {
                    c.a().c(new LoginEvent());
                });
    }


    @Override
    public y<String> login(String account, String password) {
        return y.a(new ab<String>() {
            @Override
            public void subscribe(z<String> emitter) throws Exception {
                try {
                    String version = AppVersionUtil.getVersionName(BasicConfig.INSTANCE.getAppContext());
                    LoginResult result = api.login(account, version, "YOUR_CLIENT_ID", account, DESAndBase64(password), "password", "YOUR_CLIENT_SECRET").a();
                    if (!result.isSuccess()) {
                        emitter.onError(new Throwable(result.getMessage()));
                        return;
                    } else {
                        currentAccountInfo = result.getData();
                        DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                        c.a().c(new GetCurrentUidEvent(true));
                    }

                    TicketResult ticketResult = requestTicket().a();
                    if (!ticketResult.isSuccess()) {
                        emitter.onError(new Throwable(ticketResult.getMessage()));
                        return;
                    } else {
                        ticketInfo = ticketResult.getData();
                        DemoCache.saveTicketInfo(ticketInfo);
                    }
                } catch (Exception e) {
                    String msg = OldHttpErrorHandleUtil.handle(e);
                    emitter.onError(new Throwable(msg));
                    return;
                }

                emitter.onSuccess("登录成功!");
            }
        })
                .b(io.reactivex.e.a.b())//请求网络，在子线程
                .a(a.a())
                .a(new h<String, ac<String>>() {
                    @Override
                    public ac<String> apply(String s) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .c(new g<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        c.a().c(new LoginEvent());
                    }
                });
    }

    /***
     * 微信登录
     */

    @Override
    public y<String> wxLogin() {
        return y.a(new ab<Platform>() {
            @Override
            public void subscribe(z<Platform> emitter) throws Exception {
                wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (wechat != null && wechat.isClientValid()) {
                    if (wechat.isAuthValid()) {
                        wechat.removeAccount(true);
                    }
                } else {
                    emitter.onError(new Throwable("未安装微信"));
                    return;
                }

                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
                        if (i == Platform.ACTION_USER_INFOR) {
                            f.c("openid" + platform.getDb().getUserId() + "unionid" + platform.getDb().get("unionid") + platform.getDb().getUserIcon());
                            thirdUserInfo = new ThirdUserInfo();
                            thirdUserInfo.setPlatform("微信");
                            thirdUserInfo.setUserName(platform.getDb().getUserName());
                            thirdUserInfo.setUserGender(platform.getDb().getUserGender());
                            thirdUserInfo.setUserIcon(platform.getDb().getUserIcon());
                            DemoCache.saveThirdUserInfo(thirdUserInfo);
                            emitter.onSuccess(platform);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        emitter.onError(new Throwable("获取微信信息失败"));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        emitter.onError(new Throwable("微信登录取消"));
                    }
                });
                wechat.SSOSetting(false);
                wechat.showUser(null);
            }
        })
                .a(new h<Platform, ac<String>>() {
                    @Override
                    public ac<String> apply(Platform platform) throws Exception {
                        String openId = platform.getDb().getUserId();
                        String unionId = platform.getDb().get("unionid");
                        return thirdLogin(openId, unionId, TYPE_WECHAT_LOGIN);
                    }
                })
                .a(new h<String, ac<String>>() {
                    @Override
                    public ac<String> apply(String s) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .b(a.a())
                .a(a.a())
                .c(new g<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        c.a().c(new LoginEvent());
                    }
                });
    }


    /***
     * qq登录
     */

    @Override
    public y<String> qqLogin() {
        return y.a(new ab<Platform>() {
            @Override
            public void subscribe(z<Platform> emitter) throws Exception {
                qq = ShareSDK.getPlatform(QQ.NAME);
                if (qq != null && qq.isClientValid()) {
                    if (qq.isAuthValid()) {
                        qq.removeAccount(true);
                    }
                } else {
                    emitter.onError(new Throwable("未安装腾讯QQ或TIM"));
                    return;
                }

                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
                        if (i == Platform.ACTION_USER_INFOR) {
                            f.c("openid:" + platform.getDb().getUserId() + "    unionid:" + platform.getDb().get("unionid") + platform.getDb().getUserIcon());
                            thirdUserInfo = new ThirdUserInfo();
                            thirdUserInfo.setUserName(platform.getDb().getUserName());
                            thirdUserInfo.setUserGender(platform.getDb().getUserGender());
                            thirdUserInfo.setUserIcon(platform.getDb().getUserIcon());
                            DemoCache.saveThirdUserInfo(thirdUserInfo);
                            emitter.onSuccess(platform);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        emitter.onError(new Throwable("获取QQ登录信息错误"));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        emitter.onError(new Throwable("QQ登录取消"));
                    }
                });
                qq.SSOSetting(false);
                qq.showUser(null);
            }
                })
                .a(new h<Platform, ac<String>>() {
                    @Override
                    public ac<String> apply(Platform platform) throws Exception {
                        String openId = platform.getDb().getUserId();
                        String unionId = platform.getDb().get("unionid");
                        return thirdLogin(openId, unionId, TYPE_QQ_LOGIN);
                    }
                })
                .a(new h<String, ac<String>>() {
                    @Override
                    public ac<String> apply(String s) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .b(a.a())
                .a(a.a())
                .c(new g<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        c.a().c(new LoginEvent());
                    }
                });
    }

    /***
     * qq登录-二开兼容老用户
     */
    @Override
    public y<String> qqLoginForErbanOldMember() {
        final String[] openId = new String[1];
        final String[] unionId = new String[1];
        return y.a(new ab<Platform>() {
            @Override
            public void subscribe(z<Platform> emitter) throws Exception {
                qq = ShareSDK.getPlatform(QQ.NAME);
                if (qq != null && qq.isClientValid()) {
                    if (qq.isAuthValid()) {
                        qq.removeAccount(true);
                    }
                } else {
                    emitter.onError(new Throwable("未安装腾讯QQ或TIM"));
                    return;
                }

                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
                        if (i == Platform.ACTION_USER_INFOR) {
                            f.c("openid:" + platform.getDb().getUserId() + "    unionid:" + platform.getDb().get("unionid") + platform.getDb().getUserIcon());
                            thirdUserInfo = new ThirdUserInfo();
                            thirdUserInfo.setUserName(platform.getDb().getUserName());
                            thirdUserInfo.setUserGender(platform.getDb().getUserGender());
                            thirdUserInfo.setUserIcon(platform.getDb().getUserIcon());
                            DemoCache.saveThirdUserInfo(thirdUserInfo);
                            emitter.onSuccess(platform);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        emitter.onError(new Throwable("获取QQ登录信息错误"));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        emitter.onError(new Throwable("QQ登录取消"));
                    }
                });
                qq.SSOSetting(false);
                qq.showUser(null);
            }
        })
                .a((h<Platform, ac<ServiceResult<String>>>) platform -> {
                    openId[0] = platform.getDb().getUserId();
                    unionId[0] = platform.getDb().get("unionid");
                    return isExistsQQAccount(openId[0]);
                })
                .a((h<ServiceResult<String>, ac<String>>) result -> {
                    if (!result.isSuccess()) {//qq号未绑定过
                        throw new OldMemberException(result, openId[0]);
                    } else {//qq号绑定过，直接登录
                        return thirdLogin(openId[0], unionId[0], TYPE_LOGIN_BIND_QQ)
                                .a((h<String, ac<String>>) ignored -> imLogin(currentAccountInfo));
                    }
                })
                .b(a.a())
                .a(a.a())
                .c(new g<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        c.a().c(new LoginEvent());
                    }
                });
    }

    /***
     * 老用户登录
     */
    @Override
    public y<String> loginForOldMember(String account, String password, String openId) {
        return y.a(new ab<String>() {
            @Override
            public void subscribe(z<String> emitter) throws Exception {
                try {
                    String version = AppVersionUtil.getVersionName(BasicConfig.INSTANCE.getAppContext());
                    LoginResult result = api.loginForOldMember(account, version, "YOUR_CLIENT_ID", account,
                            DESAndBase64(password), "password", "YOUR_CLIENT_SECRET", TYPE_LOGIN_BIND_QQ, openId)
                            .a();
                    if (!result.isSuccess()) {
                        emitter.onError(new Throwable(result.getMessage()));
                        return;
                    } else {
                        currentAccountInfo = result.getData();
                        DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                        c.a().c(new GetCurrentUidEvent(true));
                    }

                    TicketResult ticketResult = requestTicket().a();
                    if (!ticketResult.isSuccess()) {
                        emitter.onError(new Throwable(ticketResult.getMessage()));
                        return;
                    } else {
                        ticketInfo = ticketResult.getData();
                        DemoCache.saveTicketInfo(ticketInfo);
                    }
                } catch (Exception e) {
                    String msg = OldHttpErrorHandleUtil.handle(e);
                    emitter.onError(new Throwable(msg));
                    return;
                }

                emitter.onSuccess("登录成功!");
            }
        })
                .b(io.reactivex.e.a.b())//请求网络，在子线程
                .a(a.a())
                .a(new h<String, ac<String>>() {
                    @Override
                    public ac<String> apply(String s) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .c(new g<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        c.a().c(new LoginEvent());
                    }
                });
    }

    private y<String> thirdLogin(final String openid, final String unionid, final int type) {
        LinkedInfo linkedInfo = LinkedModel.get().getLinkedInfo();
        final String finalLinkedmeChannel = linkedInfo == null || StringUtil.isEmpty(linkedInfo.getChannel()) ? null : linkedInfo.getChannel();
        return y.a(new ab<String>() {
            @Override
            public void subscribe(z<String> emitter) throws Exception {
                try {
                    LoginResult result = api.thirdLogin(openid, unionid, String.valueOf(type), finalLinkedmeChannel)
                            .a();
                    if (!result.isSuccess()) {
                        emitter.onError(new Throwable(result.getMessage()));
                        return;
                    } else {
                        currentAccountInfo = result.getData();
                        DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                        c.a().c(new GetCurrentUidEvent(true));
                    }

                    TicketResult ticketResult = requestTicket().a();
                    if (!ticketResult.isSuccess()) {
                        emitter.onError(new Throwable(ticketResult.getMessage()));
                        return;
                    } else {
                        ticketInfo = ticketResult.getData();
                        DemoCache.saveTicketInfo(ticketInfo);
                    }
                } catch (Exception e) {
                    String msg = OldHttpErrorHandleUtil.handle(e);
                    emitter.onError(new Throwable(msg));
                    return;
                }

                emitter.onSuccess("登录成功!");
            }
        })
                .b(io.reactivex.e.a.b()).a(a.a());
    }

    private y<TicketResult> requestTicket() {
        return api.requestTicket("multi", currentAccountInfo.getAccess_token());
    }

    @Override
    public y<ServiceResult<String>> isExistsQQAccount(String qqOpenId) {
        return api.isExistsQqAccount(qqOpenId);
    }

    @Override
    public void reset() {
        currentAccountInfo = new AccountInfo();
        ticketInfo = new TicketInfo();
        thirdUserInfo = new ThirdUserInfo();
        DemoCache.saveCurrentAccountInfo(new AccountInfo());
        DemoCache.saveTicketInfo(new TicketInfo());
        DemoCache.saveThirdUserInfo(new ThirdUserInfo());
    }

    private String DESAndBase64(String password) {
        String result = "";
        try {
            result = DesCipher.encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public y<String> requestSMSCode(final String phone, final int type) {
        return y.a(new ab<String>() {
            @Override
            public void subscribe(z<String> emitter) throws Exception {
                try {
                    ServiceResult result = api.requestSMSCode(phone, String.valueOf(type)).a();

                    if (!result.isSuccess()) {
                        emitter.onError(new Throwable(result.getMessage()));
                    } else {
                        emitter.onSuccess("获取短信验证码成功");
                    }
                } catch (Exception e) {
                    String msg = OldHttpErrorHandleUtil.handle(e);
                    emitter.onError(new Throwable(msg));
                }
            }
        })
                .b(io.reactivex.e.a.b()).a(a.a());
    }

    @Override
    public y<String> requestResetPsw(final String phone, final String smsCode, final String newPsw) {
        return y.a(new ab<String>() {
            @Override
            public void subscribe(z<String> emitter) throws Exception {
                try {
                    ServiceResult result = api.requestResetPsw(phone, smsCode, DESAndBase64(newPsw)).a();
                    if (!result.isSuccess()) {
                        emitter.onError(new Throwable(result.getMessage()));
                    } else {
                        emitter.onSuccess("重置密码成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String msg = OldHttpErrorHandleUtil.handle(e);
                    emitter.onError(new Throwable(msg));
                }
            }
        })
                .b(io.reactivex.e.a.b()).a(a.a());
    }

    @Override
    public y<String> isBindPhone() {
        return currentAccountInfo == null || currentAccountInfo.getUid() == 0
                ? y.a(new Throwable("获取不到当前用户UID"))
                : api.isBindPhone(String.valueOf(currentAccountInfo.getUid()))
                .a(new h<ServiceResult, ac<? extends String>>() {
                    @Override
                    public ac<? extends String> apply(ServiceResult result) throws Exception {
                        if (!result.isSuccess()) {
                            return y.a(new Throwable(result.getMessage()));
                        }

                        return y.a("获取手机绑定信息成功");
                    }
                })
                .b(io.reactivex.e.a.b()).a(a.a());
    }

    @Override
    public y<String> bindPhone(final String phone, final String smsCode) {
        return currentAccountInfo == null || currentAccountInfo.getUid() == 0
                ? y.a(new Throwable("获取不到当前用户UID"))
                : api.bindPhone(String.valueOf(currentAccountInfo.getUid()), phone, smsCode, getTicket())
                .a(new h<ServiceResult, ac<String>>() {
                    @Override
                    public ac<String> apply(ServiceResult result) throws Exception {
                        if (!result.isSuccess()) {
                            return y.a(new Throwable(result.getMessage()));
                        }

                        return y.a("绑定手机成功");
                    }
                })
                .b(io.reactivex.e.a.b()).a(a.a());
    }

    @Override
    public y<String> getSMSCode(final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        String encryParams = "";
        String paramsSign = "";
        try {
            encryParams = APIEncryptUtil.encryptParams(params);
            paramsSign = APIEncryptUtil.paramsToSign(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return api.getSMSCode(encryParams, paramsSign).a(new h<ServiceResult, ac<String>>() {
            @Override
            public ac<String> apply(ServiceResult result) throws Exception {
                if (!result.isSuccess()) {
                    return y.a(new Throwable(result.getMessage()));
                }

                return y.a("获取手机验证码成功");
            }
        }).b(io.reactivex.e.a.b()).a(a.a());
    }

    @Override
    public y<String> register(String phone, String smsCode, String password) {
        LinkedInfo linkedInfo = LinkedModel.get().getLinkedInfo();
        String linkedmeChannel = linkedInfo == null || StringUtil.isEmpty(linkedInfo.getChannel()) ? null : linkedInfo.getChannel();

        return api.register(phone, smsCode, DESAndBase64(password), linkedmeChannel)
                .a(new h<RegisterResult, ac<String>>() {
                    @Override
                    public ac<String> apply(RegisterResult result) throws Exception {
                        if (!result.isSuccess()) {
                            return y.a(new Throwable(result.getMessage()));
                        }
                        return y.a("注册成功");
                    }
                }).b(io.reactivex.e.a.b()).a(a.a());
    }

    @Override
    public y<String> logout() {
        f.c("logout ~~ ");
        reset();
        NIMClient.getService(AuthService.class).logout();
        c.a().c(new LogoutEvent());
        return y.a("登出成功");
    }

    @Override
    public y<String> modifyLoginPwd(String phone, String pwd, String newPwd) {

        if (TextUtils.isEmpty(getTicket())) {
            return y.a(new Throwable("没有ticket信息"));
        }

        return api.changeLoginPwd(phone, pwd, newPwd, getTicket()).a(new h<ServiceResult<String>, ac<? extends String>>() {
            @Override
            public ac<? extends String> apply(ServiceResult<String> result) throws Exception {
                if (result.isSuccess()) {
                    return y.a("修改登录密码成功");
                }
                return y.a(new Throwable(result.getMessage()));
            }
        }).a(new BaseModel.Transformer());
    }

    @Override
    public y<String> setLoginPwd(String phone, String newPwd) {
        if (getCurrentUid() == 0) {
            return y.a(new Throwable("没有uid"));
        }

        if (TextUtils.isEmpty(getTicket())) {
            return y.a(new Throwable("没有ticket信息"));
        }

        return api.setLoginPwd(phone, newPwd, String.valueOf(getCurrentUid()), getTicket())
                .a(new h<ServiceResult<String>, ac<String>>() {
                    @Override
                    public ac<String> apply(ServiceResult<String> result) throws Exception {
                        if (result.isSuccess()) {
                            return y.a("设置登录密码成功");
                        }
                        return y.a(new Throwable(result.getMessage()));
                    }
                }).a(new BaseModel.Transformer());
    }

    @Override
    public boolean isImLogin() {
        return statusCode == StatusCode.LOGINED;
    }

    private void registerAuthServiceObserver() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                AuthModel.this.statusCode = code;
                f.c("User status changed to: " + code);
                if (code.wontAutoLogin()) {
                    switch (code) {
                        case KICKOUT:
                        case KICK_BY_OTHER_CLIENT:
                            c.a().c(new KickOutEvent());
                            break;
                        case FORBIDDEN:
                            f.b("被服务器禁止登录");
                            break;
                        case PWD_ERROR:
                            f.b("用户名或密码错误");
                            break;
                        default:
                            break;
                    }

                    logout();
                } else if (code.shouldReLogin()){
                    if (currentAccountInfo.getUid() != 0) {
                        imLogin(currentAccountInfo).b();
                        // 重新连接im网络
                        IMNetEaseManager.get().noticeImNetReLogin(null);
                    }
                }
            }
        }, true);
    }

    private y<String> imLogin(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return y.a(new Throwable("没有账户信息"));
        } else {
            f.c("account:" + accountInfo.getUid());
            final LoginInfo info = new LoginInfo(String.valueOf(accountInfo.getUid()), accountInfo.getNetEaseToken());


            return y.a(new ab<String>() {
                @Override
                public void subscribe(z<String> emitter) throws Exception {
                    NIMClient.getService(AuthService.class).login(info)
                            .setCallback(new RequestCallback<LoginInfo>() {

                                @Override
                                public void onSuccess(LoginInfo param) {
                                    NimUIKit.setAccount(param.getAccount());
                                    DataCacheManager.buildDataCacheAsync();
                                    NimUIKit.getImageLoaderKit().buildImageCache();
                                    // 初始化消息提醒
                                    initNotificationConfig();

                                    emitter.onSuccess("IM登录成功");
                                }

                                @Override
                                public void onFailed(int code) {
                                    f.b(TAG, "失败错误码：" + code);
                                    emitter.onError(new Throwable("IM登录失败错误码：" + code));
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    f.b(TAG, "失败异常信息：" + exception.toString());
                                    emitter.onError(new Throwable("IM登录失败异常信息：" + exception.toString()));
                                }
                            });
                }
            })
                    .b(a.a())
                    .a(a.a());
        }
    }

    // 初始化消息提醒配置
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(true);
    }

    private interface Api {

        //登录
        @retrofit2.b.f(a = "/oauth/token")
        y<LoginResult> login(
                @t(a = "phone") String phone,
                @t(a = "version") String version,
                @t(a = "client_id") String clientId,
                @t(a = "username") String username,
                @t(a = "password") String password,
                @t(a = "grant_type") String grantType,
                @t(a = "client_secret") String clientSecret
        );

        //登录-老用户登录
        @retrofit2.b.f(a = "/oauth/token")
        y<LoginResult> loginForOldMember(
                @t(a = "phone") String phone,
                @t(a = "version") String version,
                @t(a = "client_id") String clientId,
                @t(a = "username") String username,
                @t(a = "password") String password,
                @t(a = "grant_type") String grantType,
                @t(a = "client_secret") String clientSecret,
                @t(a = "operateType") int operateType,
                @t(a = "qqOpenid") String qqOpenid
        );

        //获取ticket
        @retrofit2.b.f(a = "/oauth/ticket")
        y<TicketResult> requestTicket(
                @t(a = "issue_type") String issueType,
                @t(a = "access_token") String accessToken
        );

        //第三方登录
        @o(a = "/acc/third/login")
        y<LoginResult> thirdLogin(
                @t(a = "openid") String openId,
                @t(a = "unionid") String unionid,
                @t(a = "type") String type,
                @t(a = "linkedmeChannel") String linkedmeChannel
        );

        @o(a = "/acc/verification/code")
        y<ServiceResult> requestSMSCode(
                @t(a = "phone") String phone,
                @t(a = "type") String type
        );

        @o(a = "/acc/pwd/reset")
        y<ServiceResult> requestResetPsw(
                @t(a = "phone") String phone,
                @t(a = "smsCode") String smsCode,
                @t(a = "newPwd") String newPwd
        );

        @retrofit2.b.f(a = "/user/isBindPhone")
        y<ServiceResult> isBindPhone(
                @t(a = "uid") String uid
        );

        @o(a = "/withDraw/phone")
        y<ServiceResult> bindPhone(
                @t(a = "uid") String uid,
                @t(a = "phone") String phone,
                @t(a = "code") String code,
                @t(a = "ticket") String ticket
        );

        @o(a = "/withDraw/phoneCode")
        y<ServiceResult> getSMSCode(
                @t(a = "params") String params,
                @t(a = "sign") String sign
        );

        @o(a = "/acc/signup")
        y<RegisterResult> register(
                @t(a = "phone") String phone,
                @t(a = "smsCode") String smsCode,
                @t(a = "password") String password,
                @t(a = "linkedmeChannel") String linkedmeChannel
        );

        @o(a = "acc/pwd/modify")
        y<ServiceResult<String>> changeLoginPwd(
                @t(a = "phone") String phone,
                @t(a = "pwd") String pwd,
                @t(a = "newPwd") String newPwd,
                @t(a = "ticket") String ticket
        );

        /***
         * 判断qq号是否存在
         */
        @o(a = "/acc/third/isExistsQqAccount")
        y<ServiceResult<String>> isExistsQqAccount(
                @t(a = "qqOpenid") String qqOpenId
        );

        /***
         * 设置登录_密码
         */
        @o(a = "acc/pwd/set")
        y<ServiceResult<String>> setLoginPwd(
                @t(a = "phone") String phone,
                @t(a = "newPwd") String newPwd,
                @t(a = "uid") String uid,
                @t(a = "ticket") String ticket
        );
    }

}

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
import com.orhanobut.logger.Logger;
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

import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 账户模块
 */

public class AuthModel extends BaseModel implements IAuthModel {

    /**
     * Volatile so that the double-checked locking in get() hands other threads a fully constructed
     * instance, not a partly built one.
     */
    private static volatile AuthModel instance = null;

    private static final int TYPE_LOGIN_NORMAL = 1;//正常登录
    /**
     * Sent as operateType by loginForOldMember, and used as the thirdLogin type by
     * qqLoginForErbanOldMember.
     */
    private static final int TYPE_LOGIN_BIND_QQ = 2;//第三方绑定QQ
    //第三方登录类型
    private static final int TYPE_WECHAT_LOGIN = 1;//微信
    /**
     * Third-party type codes travel as the thirdLogin 'type' query in decimal string form, so
     * TYPE_QQ_LOGIN is sent as "2" and TYPE_WECHAT_LOGIN as "1".
     */
    private static final int TYPE_QQ_LOGIN = 2;//QQ
    /**
     * Platform handles from the most recent wxLogin or qqLogin call; each call fetches the
     * platform again and overwrites the field.
     */
    private Platform wechat;
    private Platform qq;
    private static final String TAG = "AuthModel";

    /**
     * Retrofit proxy for the private Api interface, built by ServiceCreator; every server request
     * in this class goes through it.
     */
    private Api api = ServiceCreator.create(Api.class);

    /**
     * Set to an empty AccountInfo by the constructor and by reset(), and replaced with the
     * server's data by each login path before the ticket request reads its access token.
     */
    private AccountInfo currentAccountInfo;
    /**
     * Holds the ticket list from the last successful ticket request; getTicket() reads only its
     * first entry.
     */
    private TicketInfo ticketInfo;
    /**
     * Profile taken from the last WeChat or QQ authorization, or an empty object after reset().
     */
    private ThirdUserInfo thirdUserInfo;
    /**
     * Last NIM online status seen by the observer; it stays null until the first status event, so
     * isImLogin() is false before then.
     */
    private StatusCode statusCode;

    @Override
    public ThirdUserInfo getThirdUserInfo() {
        return thirdUserInfo;
    }

    @Override
    public void setThirdUserInfo(ThirdUserInfo thirdUserInfo) {
        this.thirdUserInfo = thirdUserInfo;
    }

    /**
     * Returns 0 when no account object is held; isBindPhone, bindPhone and setLoginPwd treat uid 0
     * as signed out and fail without calling the server.
     */
    @Override
    public long getCurrentUid() {
        return currentAccountInfo == null ? 0 : currentAccountInfo.getUid();
    }

    public AccountInfo getCurrentAccountInfo() {
        return currentAccountInfo;
    }

    /**
     * Returns the first ticket's value, or an empty string when ticketInfo or its list is null or
     * the list is empty; modifyLoginPwd and setLoginPwd refuse to continue on that empty result.
     */
    @Override
    public String getTicket() {
        return (ticketInfo != null && ticketInfo.getTickets() != null && ticketInfo.getTickets().size() > 0)
                ? ticketInfo.getTickets().get(0).getTicket() : "";
    }

    /**
     * Private so that get() is the only way to obtain the model. It restores the cached account
     * and ticket and puts empty objects in place of missing ones so later getters can be called on
     * them. Only after that does it register the attachment parser and the NIM status observer.
     */
    private AuthModel() {
        currentAccountInfo = DemoCache.readCurrentAccountInfo();

        if (currentAccountInfo == null) {
            currentAccountInfo = new AccountInfo();
        }

        ticketInfo = DemoCache.readTicketInfo();

        if (ticketInfo == null) {
            ticketInfo = new TicketInfo();
        }

        // Registered on the NIM message service once per instance, before any login in this class
        // can run.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        //注册监听网易云信监听
        registerAuthServiceObserver();
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each building an instance.
     */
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

    /**
     * Fails at once, without any network call, when there is no account or no access token.
     * Otherwise it makes no server login: it requests a fresh ticket with the stored access token,
     * stores and caches it, then logs into NIM with the stored account.
     */
    @Override
    public Single<String> autoLogin() {
        return currentAccountInfo == null || TextUtils.isEmpty(currentAccountInfo.getAccess_token())
                ? Single.error(new Throwable("没有账号信息"))
                : requestTicket()
                .flatMap(new Function<TicketResult, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(TicketResult result) throws Exception {
                        // A non-success ticket response becomes an error carrying the server
                        // message, so imLogin is never reached and the previous ticketInfo stays
                        // in place.
                        if (!result.isSuccess()) {
                            return Single.error(new Throwable(result.getMessage()));
                        } else {
                            ticketInfo = result.getData();
                            DemoCache.saveTicketInfo(ticketInfo);
                        }

                        return Single.just("自动登录成功");
                    }
                })
                .subscribeOn(Schedulers.io())//请求网络，在子线程
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, SingleSource<String>>() {
                    // Runs on the main thread because of the observeOn above, after the ticket has
                    // been saved; imLogin also subscribes on the main thread itself.
                    @Override
                    public SingleSource<String> apply(String s) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .doOnSuccess(s -> {
                    // Posted only after both the ticket step and the IM login succeeded; any
                    // earlier error skips it.
                    EventBus.getDefault().post(new LoginEvent());
                });
    }


    /**
     * The server login and the ticket request both run synchronously with blockingGet inside one
     * Single on the io scheduler, so both finish before the IM login starts on the main thread.
     * The account string is sent as both phone and username, and the password is encrypted with
     * DESAndBase64 first.
     */
    @Override
    public Single<String> login(String account, String password) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                try {
                    String version = AppVersionUtil.getVersionName(BasicConfig.INSTANCE.getAppContext());
                    LoginResult result = api.login(account, version, "YOUR_CLIENT_ID", account, DESAndBase64(password), "password", "YOUR_CLIENT_SECRET").blockingGet();
                    if (!result.isSuccess()) {
                        emitter.onError(new Throwable(result.getMessage()));
                        return;
                    } else {
                        // The account is stored and cached before the ticket request because
                        // requestTicket reads the access token from currentAccountInfo;
                        // GetCurrentUidEvent is posted as soon as the uid is known.
                        currentAccountInfo = result.getData();
                        DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                        EventBus.getDefault().post(new GetCurrentUidEvent(true));
                    }

                    // If the ticket request fails, the new account stays stored and cached; only
                    // the emitter reports the error.
                    TicketResult ticketResult = requestTicket().blockingGet();
                    if (!ticketResult.isSuccess()) {
                        emitter.onError(new Throwable(ticketResult.getMessage()));
                        return;
                    } else {
                        ticketInfo = ticketResult.getData();
                        DemoCache.saveTicketInfo(ticketInfo);
                    }
                } catch (Exception e) {
                    // Network or parsing exceptions thrown by blockingGet are turned into a
                    // message by OldHttpErrorHandleUtil before the chain errors.
                    String msg = OldHttpErrorHandleUtil.handle(e);
                    emitter.onError(new Throwable(msg));
                    return;
                }

                // Reached only when both responses succeeded; each failure branch returns early,
                // so the emitter is signalled exactly once.
                emitter.onSuccess("登录成功!");
            }
        })
                .subscribeOn(Schedulers.io())//请求网络，在子线程
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(String s) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        EventBus.getDefault().post(new LoginEvent());
                    }
                });
    }

    /***
     * 微信登录
     */

    @Override
    public Single<String> wxLogin() {
        // The Single is completed from ShareSDK's PlatformActionListener callbacks, not from
        // subscribe itself; subscribe only starts the authorization.
        return Single.create(new SingleOnSubscribe<Platform>() {
            @Override
            public void subscribe(SingleEmitter<Platform> emitter) throws Exception {
                // The platform is fetched again on each call. A still-valid stored authorization
                // is removed before showUser, so the user goes through authorization again.
                wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (wechat != null && wechat.isClientValid()) {
                    if (wechat.isAuthValid()) {
                        wechat.removeAccount(true);
                    }
                } else {
                    // A missing platform or a failed client check ends the chain here, before any
                    // listener is attached.
                    emitter.onError(new Throwable("未安装微信"));
                    return;
                }

                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
                        // Only the user-info action completes the Single; callbacks for any other
                        // action code are ignored and the emitter stays pending.
                        if (i == Platform.ACTION_USER_INFOR) {
                            Logger.i("openid" + platform.getDb().getUserId() + "unionid" + platform.getDb().get("unionid") + platform.getDb().getUserIcon());
                            // The profile is labelled as WeChat, kept in memory and cached, and
                            // later callers read it through getThirdUserInfo.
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
                // SSOSetting(false) and then showUser(null) start the authorization and the
                // user-info fetch; the outcome arrives in the listener set above.
                wechat.SSOSetting(false);
                wechat.showUser(null);
            }
        })
                .flatMap(new Function<Platform, SingleSource<String>>() {
                    // The create block is subscribed on the main thread (see below), so the
                    // ShareSDK calls run there; thirdLogin moves its own network work to io and
                    // returns to the main thread.
                    @Override
                    public SingleSource<String> apply(Platform platform) throws Exception {
                        String openId = platform.getDb().getUserId();
                        String unionId = platform.getDb().get("unionid");
                        // Logs in on the server with the openid and unionid read from the platform
                        // database and type 1, then fetches a ticket.
                        return thirdLogin(openId, unionId, TYPE_WECHAT_LOGIN);
                    }
                })
                .flatMap(new Function<String, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(String s) throws Exception {
                        // The NIM login runs only after thirdLogin has stored the new account, so
                        // it uses that account's uid and token.
                        return imLogin(currentAccountInfo);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Listeners receive LoginEvent only after the server login, the ticket
                        // request and the NIM login have all succeeded.
                        EventBus.getDefault().post(new LoginEvent());
                    }
                });
    }


    /***
     * qq登录
     */

    @Override
    public Single<String> qqLogin() {
        // Follows the same flow as wxLogin on the QQ platform and logs in with type 2. Unlike
        // wxLogin, it makes no setPlatform call on the ThirdUserInfo.
        return Single.create(new SingleOnSubscribe<Platform>() {
            @Override
            public void subscribe(SingleEmitter<Platform> emitter) throws Exception {
                qq = ShareSDK.getPlatform(QQ.NAME);
                if (qq != null && qq.isClientValid()) {
                    if (qq.isAuthValid()) {
                        qq.removeAccount(true);
                    }
                } else {
                    // A missing platform or a failed client check ends the chain with this message
                    // before any listener is attached.
                    emitter.onError(new Throwable("未安装腾讯QQ或TIM"));
                    return;
                }

                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
                        // As in wxLogin, only the user-info action completes the Single; other
                        // action codes leave it pending.
                        if (i == Platform.ACTION_USER_INFOR) {
                            Logger.i("openid:" + platform.getDb().getUserId() + "    unionid:" + platform.getDb().get("unionid") + platform.getDb().getUserIcon());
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
                .flatMap(new Function<Platform, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(Platform platform) throws Exception {
                        String openId = platform.getDb().getUserId();
                        String unionId = platform.getDb().get("unionid");
                        // TYPE_QQ_LOGIN is sent as the string "2"; thirdLogin then stores the
                        // account and fetches the ticket.
                        return thirdLogin(openId, unionId, TYPE_QQ_LOGIN);
                    }
                })
                .flatMap(new Function<String, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(String s) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        EventBus.getDefault().post(new LoginEvent());
                    }
                });
    }

    /***
     * qq登录-二开兼容老用户
     */
    @Override
    public Single<String> qqLoginForErbanOldMember() {
        // One-element arrays let the first lambda below write the openid and unionid and the
        // second one read them, since captured locals must be effectively final.
        final String[] openId = new String[1];
        final String[] unionId = new String[1];
        return Single.create(new SingleOnSubscribe<Platform>() {
            @Override
            public void subscribe(SingleEmitter<Platform> emitter) throws Exception {
                // Same platform check and re-authorization as qqLogin; only what happens after the
                // profile arrives differs.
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
                            Logger.i("openid:" + platform.getDb().getUserId() + "    unionid:" + platform.getDb().get("unionid") + platform.getDb().getUserIcon());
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
                .flatMap((Function<Platform, SingleSource<ServiceResult<String>>>) platform -> {
                    openId[0] = platform.getDb().getUserId();
                    unionId[0] = platform.getDb().get("unionid");
                    // Asks the server whether this QQ openid is already tied to an account before
                    // any login is attempted.
                    return isExistsQQAccount(openId[0]);
                })
                .flatMap((Function<ServiceResult<String>, SingleSource<String>>) result -> {
                    // An unbound openid ends the chain with OldMemberException carrying the server
                    // result and the openid; loginForOldMember takes an openId parameter and sends
                    // it as qqOpenid.
                    if (!result.isSuccess()) {//qq号未绑定过
                        throw new OldMemberException(result, openId[0]);
                    } else {//qq号绑定过，直接登录
                        // A bound openid logs in through thirdLogin with TYPE_LOGIN_BIND_QQ. The
                        // nested flatMap keeps the NIM login inside this branch, so the exception
                        // branch never reaches it.
                        return thirdLogin(openId[0], unionId[0], TYPE_LOGIN_BIND_QQ)
                                .flatMap((Function<String, SingleSource<String>>) ignored -> imLogin(currentAccountInfo));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        EventBus.getDefault().post(new LoginEvent());
                    }
                });
    }

    /***
     * 老用户登录
     */
    @Override
    public Single<String> loginForOldMember(String account, String password, String openId) {
        // Runs the same sequence as login: blocking server login, ticket request, then NIM login
        // and LoginEvent. The credentials are also sent with operateType = TYPE_LOGIN_BIND_QQ and
        // qqOpenid = openId.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                try {
                    String version = AppVersionUtil.getVersionName(BasicConfig.INSTANCE.getAppContext());
                    LoginResult result = api.loginForOldMember(account, version, "YOUR_CLIENT_ID", account,
                            DESAndBase64(password), "password", "YOUR_CLIENT_SECRET", TYPE_LOGIN_BIND_QQ, openId)
                            .blockingGet();
                    if (!result.isSuccess()) {
                        emitter.onError(new Throwable(result.getMessage()));
                        return;
                    } else {
                        // Stored before requestTicket for the same reason as in login: the ticket
                        // request reads the access token from currentAccountInfo.
                        currentAccountInfo = result.getData();
                        DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                        EventBus.getDefault().post(new GetCurrentUidEvent(true));
                    }

                    TicketResult ticketResult = requestTicket().blockingGet();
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
                .subscribeOn(Schedulers.io())//请求网络，在子线程
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(String s) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        EventBus.getDefault().post(new LoginEvent());
                    }
                });
    }

    private Single<String> thirdLogin(final String openid, final String unionid, final int type) {
        LinkedInfo linkedInfo = LinkedModel.get().getLinkedInfo();
        final String finalLinkedmeChannel = linkedInfo == null || StringUtil.isEmpty(linkedInfo.getChannel()) ? null : linkedInfo.getChannel();
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                try {
                    // The numeric type goes over as its decimal string, for example 1 becomes "1".
                    LoginResult result = api.thirdLogin(openid, unionid, String.valueOf(type), finalLinkedmeChannel)
                            .blockingGet();
                    if (!result.isSuccess()) {
                        emitter.onError(new Throwable(result.getMessage()));
                        return;
                    } else {
                        // Stored and cached before the ticket request, which reads the new access
                        // token from currentAccountInfo.
                        currentAccountInfo = result.getData();
                        DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                        EventBus.getDefault().post(new GetCurrentUidEvent(true));
                    }

                    TicketResult ticketResult = requestTicket().blockingGet();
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

                // Callers chain imLogin after this success, so the NIM login sees the account
                // stored above.
                emitter.onSuccess("登录成功!");
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses whatever access token currentAccountInfo holds at call time, so every caller stores the
     * login result first; "multi" is the fixed issue_type.
     */
    private Single<TicketResult> requestTicket() {
        return api.requestTicket("multi", currentAccountInfo.getAccess_token());
    }

    /**
     * Returns the server result as is, with no scheduler changes; qqLoginForErbanOldMember reads
     * only isSuccess from it.
     */
    @Override
    public Single<ServiceResult<String>> isExistsQQAccount(String qqOpenId) {
        return api.isExistsQqAccount(qqOpenId);
    }

    /**
     * Replaces all three in-memory objects with empty ones and also overwrites the cached copies.
     * After this, getCurrentUid returns 0, getTicket returns an empty string, and the next start
     * restores an empty account.
     */
    @Override
    public void reset() {
        currentAccountInfo = new AccountInfo();
        ticketInfo = new TicketInfo();
        thirdUserInfo = new ThirdUserInfo();
        DemoCache.saveCurrentAccountInfo(new AccountInfo());
        DemoCache.saveTicketInfo(new TicketInfo());
        DemoCache.saveThirdUserInfo(new ThirdUserInfo());
    }

    /**
     * Encrypts with DesCipher. If that throws, the stack trace is printed and the initial value is
     * returned unchanged, and the callers send that value as the password.
     */
    private String DESAndBase64(String password) {
        String result = "";
        try {
            result = DesCipher.encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The int type is sent as a decimal string. A non-success result and a thrown exception both
     * end in an error; success yields a fixed message.
     */
    @Override
    public Single<String> requestSMSCode(final String phone, final int type) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                try {
                    ServiceResult result = api.requestSMSCode(phone, String.valueOf(type)).blockingGet();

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
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> requestResetPsw(final String phone, final String smsCode, final String newPsw) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                try {
                    // The new password is encrypted with DESAndBase64 before sending, as the login
                    // methods do.
                    ServiceResult result = api.requestResetPsw(phone, smsCode, DESAndBase64(newPsw)).blockingGet();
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
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The uid check runs when the method is called, not on subscribe, so uid 0 returns an error at
     * once. On success the method returns a fixed message and reads no data from the result.
     */
    @Override
    public Single<String> isBindPhone() {
        return currentAccountInfo == null || currentAccountInfo.getUid() == 0
                ? Single.error(new Throwable("获取不到当前用户UID"))
                : api.isBindPhone(String.valueOf(currentAccountInfo.getUid()))
                .flatMap(new Function<ServiceResult, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult result) throws Exception {
                        if (!result.isSuccess()) {
                            return Single.error(new Throwable(result.getMessage()));
                        }

                        return Single.just("获取手机绑定信息成功");
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> bindPhone(final String phone, final String smsCode) {
        // Sends the current uid and the ticket from getTicket along with the phone and SMS code;
        // uid 0 fails before any request.
        return currentAccountInfo == null || currentAccountInfo.getUid() == 0
                ? Single.error(new Throwable("获取不到当前用户UID"))
                : api.bindPhone(String.valueOf(currentAccountInfo.getUid()), phone, smsCode, getTicket())
                .flatMap(new Function<ServiceResult, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult result) throws Exception {
                        if (!result.isSuccess()) {
                            return Single.error(new Throwable(result.getMessage()));
                        }

                        return Single.just("绑定手机成功");
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> getSMSCode(final String phone) {
        // The phone number is placed in a map, and APIEncryptUtil turns it into an encrypted
        // params string and a sign. If either step throws, the stack trace is printed and
        // whichever values were already set are sent.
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

        return api.getSMSCode(encryParams, paramsSign).flatMap(new Function<ServiceResult, SingleSource<String>>() {
            @Override
            public SingleSource<String> apply(ServiceResult result) throws Exception {
                if (!result.isSuccess()) {
                    return Single.error(new Throwable(result.getMessage()));
                }

                return Single.just("获取手机验证码成功");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> register(String phone, String smsCode, String password) {
        // Reads the LinkedModel channel in the same way as thirdLogin. Registration stores no
        // account and does not log in; it only maps the result to a message.
        LinkedInfo linkedInfo = LinkedModel.get().getLinkedInfo();
        String linkedmeChannel = linkedInfo == null || StringUtil.isEmpty(linkedInfo.getChannel()) ? null : linkedInfo.getChannel();

        return api.register(phone, smsCode, DESAndBase64(password), linkedmeChannel)
                .flatMap(new Function<RegisterResult, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(RegisterResult result) throws Exception {
                        if (!result.isSuccess()) {
                            return Single.error(new Throwable(result.getMessage()));
                        }
                        return Single.just("注册成功");
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs synchronously on the calling thread. State is cleared and cached as empty before the
     * NIM logout, and LogoutEvent is posted before the returned Single is subscribed.
     */
    @Override
    public Single<String> logout() {
        Logger.i("logout ~~ ");
        reset();
        NIMClient.getService(AuthService.class).logout();
        EventBus.getDefault().post(new LogoutEvent());
        return Single.just("登出成功");
    }

    @Override
    public Single<String> modifyLoginPwd(String phone, String pwd, String newPwd) {

        // The ticket is checked at call time; an empty ticket returns an error without contacting
        // the server.
        if (TextUtils.isEmpty(getTicket())) {
            return Single.error(new Throwable("没有ticket信息"));
        }

        // The chain is finished with BaseModel.Transformer rather than the explicit
        // subscribeOn/observeOn pair used by the other methods.
        return api.changeLoginPwd(phone, pwd, newPwd, getTicket()).flatMap(new Function<ServiceResult<String>, SingleSource<? extends String>>() {
            @Override
            public SingleSource<? extends String> apply(ServiceResult<String> result) throws Exception {
                if (result.isSuccess()) {
                    return Single.just("修改登录密码成功");
                }
                return Single.error(new Throwable(result.getMessage()));
            }
        }).compose(new BaseModel.Transformer());
    }

    @Override
    public Single<String> setLoginPwd(String phone, String newPwd) {
        // Checks the uid first and the ticket second, so a reset model reports the missing uid.
        if (getCurrentUid() == 0) {
            return Single.error(new Throwable("没有uid"));
        }

        if (TextUtils.isEmpty(getTicket())) {
            return Single.error(new Throwable("没有ticket信息"));
        }

        return api.setLoginPwd(phone, newPwd, String.valueOf(getCurrentUid()), getTicket())
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> result) throws Exception {
                        if (result.isSuccess()) {
                            return Single.just("设置登录密码成功");
                        }
                        return Single.error(new Throwable(result.getMessage()));
                    }
                }).compose(new BaseModel.Transformer());
    }

    @Override
    public boolean isImLogin() {
        // True only when the most recent status from the observer was LOGINED; a null statusCode
        // gives false.
        return statusCode == StatusCode.LOGINED;
    }

    /**
     * Registers the observer with true as the last argument, once from the constructor, so it
     * stays attached for the life of the singleton.
     */
    private void registerAuthServiceObserver() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                AuthModel.this.statusCode = code;
                Logger.i("User status changed to: " + code);
                // States that NIM will not recover from on its own end the local session. Kicks
                // are broadcast as KickOutEvent, and forbidden and password errors are logged.
                // Every such state, including unlisted ones, then runs logout().
                if (code.wontAutoLogin()) {
                    switch (code) {
                        case KICKOUT:
                        case KICK_BY_OTHER_CLIENT:
                            EventBus.getDefault().post(new KickOutEvent());
                            break;
                        case FORBIDDEN:
                            Logger.e("被服务器禁止登录");
                            break;
                        case PWD_ERROR:
                            Logger.e("用户名或密码错误");
                            break;
                        default:
                            break;
                    }

                    logout();
                } else if (code.shouldReLogin()){
                    if (currentAccountInfo.getUid() != 0) {
                        // The subscription is not kept; a failure only logs and never reaches any
                        // caller.
                        imLogin(currentAccountInfo).subscribe(s -> {
                        }, throwable -> Logger.e(TAG, "IM重新登录失败：" + throwable.toString()));
                        // 重新连接im网络
                        IMNetEaseManager.get().noticeImNetReLogin(null);
                    }
                }
            }
        }, true);
    }

    /**
     * Logs into NIM with the uid as a decimal string and the account's NetEase token. LoginInfo is
     * built when imLogin is called, so it captures the account fields at that moment, while the
     * NIM login starts only on subscribe.
     */
    private Single<String> imLogin(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return Single.error(new Throwable("没有账户信息"));
        } else {
            Logger.i("account:" + accountInfo.getUid());
            final LoginInfo info = new LoginInfo(String.valueOf(accountInfo.getUid()), accountInfo.getNetEaseToken());


            return Single.create(new SingleOnSubscribe<String>() {
                @Override
                public void subscribe(SingleEmitter<String> emitter) throws Exception {
                    NIMClient.getService(AuthService.class).login(info)
                            .setCallback(new RequestCallback<LoginInfo>() {

                                @Override
                                public void onSuccess(LoginInfo param) {
                                    // On success NimUIKit is given the account, the data cache is
                                    // built asynchronously and the image cache is prepared.
                                    // Notifications are switched on before the Single succeeds.
                                    NimUIKit.setAccount(param.getAccount());
                                    DataCacheManager.buildDataCacheAsync();
                                    NimUIKit.getImageLoaderKit().buildImageCache();
                                    // 初始化消息提醒
                                    initNotificationConfig();

                                    emitter.onSuccess("IM登录成功");
                                }

                                @Override
                                public void onFailed(int code) {
                                    // NIM failure codes are logged and also included in the error
                                    // message passed downstream.
                                    Logger.e(TAG, "失败错误码：" + code);
                                    emitter.onError(new Throwable("IM登录失败错误码：" + code));
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    // Exceptions from the NIM login are logged and their text is
                                    // passed on in the error message.
                                    Logger.e(TAG, "失败异常信息：" + exception.toString());
                                    emitter.onError(new Throwable("IM登录失败异常信息：" + exception.toString()));
                                }
                            });
                }
            })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    // 初始化消息提醒配置
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(true);
    }

    /**
     * Server endpoints used above. Every argument, passwords included, travels as a query
     * parameter for both GET and POST requests.
     */
    private interface Api {

        //登录
        @GET("/oauth/token")
        Single<LoginResult> login(
                @Query("phone") String phone,
                @Query("version") String version,
                @Query("client_id") String clientId,
                @Query("username") String username,
                @Query("password") String password,
                @Query("grant_type") String grantType,
                @Query("client_secret") String clientSecret
        );

        //登录-老用户登录
        @GET("/oauth/token")
        Single<LoginResult> loginForOldMember(
                @Query("phone") String phone,
                @Query("version") String version,
                @Query("client_id") String clientId,
                @Query("username") String username,
                @Query("password") String password,
                @Query("grant_type") String grantType,
                @Query("client_secret") String clientSecret,
                @Query("operateType") int operateType,
                @Query("qqOpenid") String qqOpenid
        );

        //获取ticket
        @GET("/oauth/ticket")
        Single<TicketResult> requestTicket(
                @Query("issue_type") String issueType,
                @Query("access_token") String accessToken
        );

        //第三方登录
        @POST("/acc/third/login")
        Single<LoginResult> thirdLogin(
                @Query("openid") String openId,
                @Query("unionid") String unionid,
                @Query("type") String type,
                @Query("linkedmeChannel") String linkedmeChannel
        );

        /**
         * type is the decimal string of requestSMSCode's int argument.
         */
        @POST("/acc/verification/code")
        Single<ServiceResult> requestSMSCode(
                @Query("phone") String phone,
                @Query("type") String type
        );

        /**
         * newPwd arrives already encrypted by DESAndBase64 in requestResetPsw.
         */
        @POST("/acc/pwd/reset")
        Single<ServiceResult> requestResetPsw(
                @Query("phone") String phone,
                @Query("smsCode") String smsCode,
                @Query("newPwd") String newPwd
        );

        /**
         * uid is the current uid in decimal form; isBindPhone checks only isSuccess on the result.
         */
        @GET("/user/isBindPhone")
        Single<ServiceResult> isBindPhone(
                @Query("uid") String uid
        );

        /**
         * Called by bindPhone with the current uid and the ticket from getTicket.
         */
        @POST("/withDraw/phone")
        Single<ServiceResult> bindPhone(
                @Query("uid") String uid,
                @Query("phone") String phone,
                @Query("code") String code,
                @Query("ticket") String ticket
        );

        /**
         * params and sign are the encrypted payload and signature that getSMSCode builds with
         * APIEncryptUtil.
         */
        @POST("/withDraw/phoneCode")
        Single<ServiceResult> getSMSCode(
                @Query("params") String params,
                @Query("sign") String sign
        );

        /**
         * password arrives already encrypted by DESAndBase64; a null linkedmeChannel is left out
         * of the query.
         */
        @POST("/acc/signup")
        Single<RegisterResult> register(
                @Query("phone") String phone,
                @Query("smsCode") String smsCode,
                @Query("password") String password,
                @Query("linkedmeChannel") String linkedmeChannel
        );

        /**
         * Called by modifyLoginPwd only after the ticket has been checked as non-empty.
         */
        @POST("acc/pwd/modify")
        Single<ServiceResult<String>> changeLoginPwd(
                @Query("phone") String phone,
                @Query("pwd") String pwd,
                @Query("newPwd") String newPwd,
                @Query("ticket") String ticket
        );

        /***
         * 判断qq号是否存在
         */
        @POST("/acc/third/isExistsQqAccount")
        Single<ServiceResult<String>> isExistsQqAccount(
                @Query("qqOpenid") String qqOpenId
        );

        /***
         * 设置登录_密码
         */
        @POST("acc/pwd/set")
        Single<ServiceResult<String>> setLoginPwd(
                @Query("phone") String phone,
                @Query("newPwd") String newPwd,
                @Query("uid") String uid,
                @Query("ticket") String ticket
        );
    }

}

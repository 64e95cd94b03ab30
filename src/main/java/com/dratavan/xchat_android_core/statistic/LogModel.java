package com.dratavan.xchat_android_core.statistic;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.a.b;
import com.aliyun.sls.android.sdk.b_2;
import com.aliyun.sls.android.sdk.core.a.e;
import com.aliyun.sls.android.sdk.d.d;
import com.aliyun.sls.android.sdk.d_2;
import com.orhanobut.logger.f;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;
import com.dratavan.xchat_android_library.net.rxnet.RxNet;
import com.dratavan.xchat_android_library.utils.AppUtils;
import com.dratavan.xchat_android_library.utils.DeviceIdUtils;
import com.dratavan.xchat_android_library.utils.DeviceUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.ab;
import io.reactivex.ac;
import io.reactivex.android.b.a;
import io.reactivex.b.h;
import io.reactivex.b.k;
import io.reactivex.y;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

class LogModel {

    private static final String SERVICE_ERROR = "服务器异常";

    /**
     * Holds the model weakly so a pending reply does not keep it alive. Only the IP-success
     * message is handled, and its obj is read as a String.
     */
    private static class IPHandler extends Handler {

        private WeakReference<LogModel> mWeakReference;

        private IPHandler(LogModel model) {
            mWeakReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1530101: //外网IP查询成功
                    LogModel model = mWeakReference.get();
                    if (model != null) {
                        model.sourceIP = (String) msg.obj;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private final String endpoint = "https://cn-qingdao.log.aliyuncs.com"; //阿里云SLS日志服务URL
    private final String project = "erbanlog"; //阿里云日志项目名称
    private final String logStore = "erbanlog"; //阿里日志库名称

    /**
     * Stays null until the lookup reply arrives. Logs sent before then carry "no ip".
     */
    private String sourceIP; //外网IP

    private AliyunLogToken mAliyunLogToken; //获取阿里云日志的token授权

    interface Api {
        @retrofit2.b.f(a = "aliyun/log/gettoken")
        y<ServiceResult<AliyunLogToken>> getAliyunToken();
    }

    /**
     * new Handler() binds to the looper of the constructing thread and throws if that thread has
     * none. So the first construction must happen on a looper thread.
     */
    LogModel() {
        final IPHandler handler = new IPHandler(this);
        final String ipCheckUrl = "https://api.ipify.org?format=text"; //查询外网IP

        d.a().a(ipCheckUrl, handler);
    }

    /**
     * After the first token arrives it is cached and reused for every later upload. While none is
     * cached, each call fetches its own token. A response without data ends the chain, and that
     * log is not sent.
     */
    void sendAliyunLog(LogWrapper log) {
        if (mAliyunLogToken != null) {
            asyncUploadAliyunLog(mAliyunLogToken, log);
        } else {
            RxNet.create(Api.class).getAliyunToken()
                    .b(io.reactivex.e.a.b())
                    .b((h<ServiceResult<AliyunLogToken>, AliyunLogToken>) ServiceResult::getData)
                    .a((k<AliyunLogToken>) aliyunLogToken -> aliyunLogToken != null)
                    .a(a.a())
                    .a(aliyunLogToken -> asyncUploadAliyunLog(aliyunLogToken, log));
        }
    }

    private void asyncUploadAliyunLog(AliyunLogToken aliyunLogToken, LogWrapper log) {
        // The token is cached before the upload so that later calls skip the fetch, whatever this
        // upload's outcome.
        this.mAliyunLogToken = aliyunLogToken;

        String accessKeyId = aliyunLogToken.getAccessKeyId();
        String accessKeySecret = aliyunLogToken.getAccessKeySecret();
        String securityToken = aliyunLogToken.getSecurityToken();

        e credentialProvider = new e(accessKeyId, accessKeySecret, securityToken);
        com.aliyun.sls.android.sdk.a_2 conf = new com.aliyun.sls.android.sdk.a_2();
        conf.c(15 * 1000); // 连接超时
        conf.b(15 * 1000); // socket超时
        conf.a(5); // 最大并发请求数
        conf.d(2); // 失败后最大重试次数

        b_2 logClient = new b_2(endpoint, credentialProvider, conf);

        // The topic value becomes the group topic and is then removed, so it is not sent again as
        // a field. The content must contain the topic, or toString() throws NullPointerException.
        b logGroup = new b(log.GetContent().get(LogProtocol.CommonKey.KEY_TOPIC.getName()).toString(),
                TextUtils.isEmpty(sourceIP) ? "no ip" : sourceIP);
        log.GetContent().remove(LogProtocol.CommonKey.KEY_TOPIC.getName());

        //公共参数 统一在此添加并上传
        log.PutContent(LogProtocol.CommonKey.KEY_APP_VERSION.getName(), AppUtils.getVersionName(BasicConfig.INSTANCE.getAppContext()));
        log.PutContent(LogProtocol.CommonKey.KEY_OS.getName(), "android");
        log.PutContent(LogProtocol.CommonKey.KEY_OS_VERSION.getName(), Build.VERSION.RELEASE);
        log.PutContent(LogProtocol.CommonKey.KEY_DEVICE_ID.getName(), DeviceIdUtils.getDeviceId(BasicConfig.INSTANCE.getAppContext()));
        log.PutContent(LogProtocol.CommonKey.KEY_PHONE_MODEL.getName(), DeviceUtils.getModel());
        // Uses the same fallback as the group source, so the IP field and the source always match.
        log.PutContent(LogProtocol.CommonKey.KEY_IP.getName(), TextUtils.isEmpty(sourceIP)? "no ip":sourceIP);

        logGroup.a(log);
        try {
            //指定上传日志存储的logStore
            logClient.a(new com.aliyun.sls.android.sdk.b.a(project, logStore, logGroup),
                    new com.aliyun.sls.android.sdk.core.b.a<com.aliyun.sls.android.sdk.b.a, com.aliyun.sls.android.sdk.c.a>() {
                        @Override
                        public void onSuccess(com.aliyun.sls.android.sdk.b.a request, com.aliyun.sls.android.sdk.c.a result) {
                            if (result.a() == 200) f.c("发送阿里云日志成功:" + result);
                        }

                        @Override
                        public void onFailure(com.aliyun.sls.android.sdk.b.a request, LogException exception) {
                            f.c("发送阿里云日志失败:" + exception);
                            exception.printStackTrace();
                        }
                    });
        } catch (LogException e) {
            e.printStackTrace();
        }
    }

    //阿里云日志埋点
    private y<Boolean> uploadAliyunLog(AliyunLogToken aliyunLogToken, LogWrapper log, String sourceIp) {
        // This variant posts synchronously inside the Single. It emits true once the post returns,
        // or the thrown exception. The topic is fixed and the source falls back to "no ip".
        return y.a((ab<Boolean>) emitter -> {
            String accessKey = aliyunLogToken.getAccessKeyId();
            String secretKey = aliyunLogToken.getAccessKeySecret();
            String stsToken = aliyunLogToken.getSecurityToken();

            e credentialProvider = new e(accessKey, secretKey, stsToken);
            com.aliyun.sls.android.sdk.a_2 conf = new com.aliyun.sls.android.sdk.a_2();
            conf.c(15 * 1000); // 连接超时
            conf.b(15 * 1000); // socket超时
            conf.a(5); // 最大并发请求数
            conf.d(2); // 失败后最大重试次数

            d_2.a();
            //初始化client
            b_2 logClient = new b_2(endpoint, accessKey, secretKey, project);

            b logGroup = new b("enban_log", TextUtils.isEmpty(sourceIp) ? "no ip" : sourceIp);
            logGroup.a(log);

           try {
               //指定上传日志存储的logStore
               logClient.a(logGroup, logStore);
               emitter.onSuccess(true);
           } catch (Exception e) {
               emitter.onError(e);
           }
        });
    }

    void sortLogFileByLastModified() {
        // Runs on the io scheduler as fire-and-forget. The sorted array is not used here.
        y.a((ab<Object>) emitter -> LogFile.sortLogFileByLastModified())
                .b(io.reactivex.e.a.b())
                .b();
    }

    void logToLocalFile(LogWrapper logJson) {
        // Null or empty wrappers are skipped, so no blank entry is written.
        if (logJson != null && logJson.GetContent().size() >= 1) {
            logToLocalFile(JSON.toJSONString(logJson));
        }
    }

    void logToLocalFile(String logJson) {
        // An IOException is only printed. The emitter never signals, so nothing downstream can
        // wait on the write.
        y.a((ab<Object>) emitter -> {
            try {
                LogFile.writeLog(logJson);
                f.a("写入日志成功:" + logJson);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        })
                .b(io.reactivex.e.a.b())
                .b();
    }

    y<String> zipLogFiles() {
        // Only subscribeOn is set, so observers also receive the path on the io thread.
        return y.a((ab<Object>) emitter -> emitter.onSuccess(LogFile.zipLogFiles()))
                .b(io.reactivex.e.a.b());
    }

    y<Boolean> deleteLogFiles() {
        return y.a((ab<Object>) emitter -> emitter.onSuccess(LogFile.deleteLogFiles()))
                .b(io.reactivex.e.a.b());
    }

    y<Object> sendStatisticToService(Map<String, String> body) {
        // A null or empty body fails at once without a request. Null data is replaced by a
        // placeholder string because a Single cannot emit null. A failed result becomes an error
        // carrying the server message, or SERVICE_ERROR when the result is null.
        return body != null && body.size() != 0 ? AvRoomModel.get()
                .getmRoomService()
                .sendStatisticToService(body)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a((h<ServiceResult, ac>) result -> result != null && result.isSuccess() ?
                        y.a((ab<Object>) emitter -> emitter.onSuccess(result.getData() == null ? "成功" : result.getData())) :
                        y.a(new Throwable(result == null ? SERVICE_ERROR : result.getMessage())))
                : y.a(new Throwable("params == null"));
    }
}

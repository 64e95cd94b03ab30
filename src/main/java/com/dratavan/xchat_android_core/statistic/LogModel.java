/*
 * Sends statistics and log records to three places: the cloud log service through its SDK, the
 * app's own server, and local files through LogFile. The constructor starts an asynchronous
 * public-IP lookup, and IPHandler stores its result in sourceIP, which uploads attach ("no ip"
 * until it arrives). sendAliyunLog gets and caches a temporary STS token. asyncUploadAliyunLog
 * then builds a client, moves the topic out of the record into the log group, adds common device
 * fields and posts asynchronously. File work and the server call run on the io scheduler.
 */
package com.dratavan.xchat_android_core.statistic;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.aliyun.sls.android.sdk.utils.IPService;
import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;
import com.dratavan.xchat_android_library.net.rxnet.RxNet;
import com.dratavan.xchat_android_library.utils.AppUtils;
import com.dratavan.xchat_android_library.utils.DeviceIdUtils;
import com.dratavan.xchat_android_library.utils.DeviceUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import retrofit2.http.GET;

class LogModel {

    /**
     * Error message used when the server call returns a null result.
     */
    private static final String SERVICE_ERROR = "服务器异常";

    /**
     * A weak reference lets the model be collected while the IP lookup is still pending, and the
     * handler then drops the result.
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
                // Only this what code carries the IP, as a String in msg.obj, and every other
                // message is ignored.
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
     * Null until the lookup succeeds, and uploads substitute "no ip" while it is empty.
     */
    private String sourceIP; //外网IP

    /**
     * Shared between sendAliyunLog, which reads it, and the upload, which sets it or clears it on
     * failure.
     */
    private AliyunLogToken mAliyunLogToken; //获取阿里云日志的token授权

    interface Api {
        /**
         * Returns the temporary key id, secret and security token that asyncUploadAliyunLog uses
         * to build its credential provider.
         */
        @GET("aliyun/log/gettoken")
        Single<ServiceResult<AliyunLogToken>> getAliyunToken();
    }

    /**
     * Handler() binds to the calling thread's Looper, so the constructor must run on a thread that
     * has one, or creating the handler throws.
     */
    LogModel() {
        final IPHandler handler = new IPHandler(this);
        final String ipCheckUrl = "https://api.ipify.org?format=text"; //查询外网IP

        IPService.getInstance().asyncGetIp(ipCheckUrl, handler);
    }

    /**
     * After the first token arrives it is cached and reused for later uploads until an upload
     * fails. While none is cached, each call fetches its own token. A response without data ends
     * the chain, and that log is not sent.
     */
    void sendAliyunLog(LogWrapper log) {
        if (mAliyunLogToken != null) {
            asyncUploadAliyunLog(mAliyunLogToken, log);
        } else {
            // The token is fetched on io and null data is filtered out, leaving a Maybe that
            // completes empty. The upload then runs on the main thread.
            RxNet.create(Api.class).getAliyunToken()
                    .subscribeOn(Schedulers.io())
                    .map((Function<ServiceResult<AliyunLogToken>, AliyunLogToken>) ServiceResult::getData)
                    .filter((Predicate<AliyunLogToken>) aliyunLogToken -> aliyunLogToken != null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aliyunLogToken -> asyncUploadAliyunLog(aliyunLogToken, log),
                            Throwable::printStackTrace);
        }
    }

    private void asyncUploadAliyunLog(AliyunLogToken aliyunLogToken, LogWrapper log) {
        // The token is cached before the upload so that later calls skip the fetch. A failed
        // upload clears it, so the next call fetches a new token.
        this.mAliyunLogToken = aliyunLogToken;

        // A new client is built for each upload from the token's three parts.
        String accessKeyId = aliyunLogToken.getAccessKeyId();
        String accessKeySecret = aliyunLogToken.getAccessKeySecret();
        String securityToken = aliyunLogToken.getSecurityToken();

        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are 15 * 1000 = 15000 ms.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        LOGClient logClient = new LOGClient(endpoint, credentialProvider, conf);

        // The topic value becomes the group topic and is then removed so it is not uploaded as a
        // field. The record must hold the topic key, or get(...).toString() throws
        // NullPointerException.
        LogGroup logGroup = new LogGroup(log.GetContent().get(LogProtocol.CommonKey.KEY_TOPIC.getName()).toString(),
                TextUtils.isEmpty(sourceIP) ? "no ip" : sourceIP);
        log.GetContent().remove(LogProtocol.CommonKey.KEY_TOPIC.getName());

        //公共参数 统一在此添加并上传
        log.PutContent(LogProtocol.CommonKey.KEY_APP_VERSION.getName(), AppUtils.getVersionName(BasicConfig.INSTANCE.getAppContext()));
        log.PutContent(LogProtocol.CommonKey.KEY_OS.getName(), "android");
        log.PutContent(LogProtocol.CommonKey.KEY_OS_VERSION.getName(), Build.VERSION.RELEASE);
        log.PutContent(LogProtocol.CommonKey.KEY_DEVICE_ID.getName(), DeviceIdUtils.getDeviceId(BasicConfig.INSTANCE.getAppContext()));
        log.PutContent(LogProtocol.CommonKey.KEY_PHONE_MODEL.getName(), DeviceUtils.getModel());
        // The same IP value goes into the group source and into a field of the record.
        log.PutContent(LogProtocol.CommonKey.KEY_IP.getName(), TextUtils.isEmpty(sourceIP)? "no ip":sourceIP);

        // The common fields were added to the caller's LogWrapper itself, so that object now
        // carries them.
        logGroup.PutLog(log);
        try {
            //指定上传日志存储的logStore
            logClient.asyncPostLog(new PostLogRequest(project, logStore, logGroup),
                    new CompletedCallback<PostLogRequest, PostLogResult>() {
                        @Override
                        public void onSuccess(PostLogRequest request, PostLogResult result) {
                            // Successes with any status other than 200 are not logged.
                            if (result.getStatusCode() == 200) Logger.i("发送阿里云日志成功:" + result);
                        }

                        @Override
                        public void onFailure(PostLogRequest request, LogException exception) {
                            // Clearing the cache makes the next sendAliyunLog fetch a fresh token.
                            LogModel.this.mAliyunLogToken = null;
                            Logger.i("发送阿里云日志失败:" + exception);
                            exception.printStackTrace();
                        }
                    });
        } catch (LogException e) {
            // A LogException thrown while starting the post is only printed, and the cached token
            // is kept.
            e.printStackTrace();
        }
    }

    //阿里云日志埋点
    private Single<Boolean> uploadAliyunLog(AliyunLogToken aliyunLogToken, LogWrapper log, String sourceIp) {
        // Blocking variant: it builds a client from the key id, secret and project, posts one
        // record under a fixed topic with the given source IP, and emits true or the exception. It
        // runs on whatever scheduler subscribes to it.
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            String accessKey = aliyunLogToken.getAccessKeyId();
            String secretKey = aliyunLogToken.getAccessKeySecret();
            String stsToken = aliyunLogToken.getSecurityToken();

            StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(accessKey, secretKey, stsToken);
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(15 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数

            SLSLog.enableLog();
            //初始化client
            LOGClient logClient = new LOGClient(endpoint, accessKey, secretKey, project);

            LogGroup logGroup = new LogGroup("enban_log", TextUtils.isEmpty(sourceIp) ? "no ip" : sourceIp);
            logGroup.PutLog(log);

           try {
               //指定上传日志存储的logStore
               logClient.PostLog(logGroup, logStore);
               emitter.onSuccess(true);
           } catch (Exception e) {
               emitter.onError(e);
           }
        });
    }

    void sortLogFileByLastModified() {
        // Runs LogFile's sort on io as fire-and-forget, and the sorted array is not returned.
        Single.create((SingleOnSubscribe<Object>) emitter -> LogFile.sortLogFileByLastModified())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    void logToLocalFile(LogWrapper logJson) {
        // Null records and records with no content are skipped, and any other record is serialized
        // with fastjson and written as one line.
        if (logJson != null && logJson.GetContent().size() >= 1) {
            logToLocalFile(JSON.toJSONString(logJson));
        }
    }

    void logToLocalFile(String logJson) {
        // An IOException is only printed, and subscribe() without handlers makes the write
        // fire-and-forget.
        Single.create((SingleOnSubscribe<Object>) emitter -> {
            try {
                LogFile.writeLog(logJson);
                Logger.d("写入日志成功:" + logJson);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    Single<String> zipLogFiles() {
        // Emits the archive path from LogFile.zipLogFiles, and both the cleanup and the
        // compression run on io.
        return Single.create((SingleOnSubscribe<String>) emitter -> emitter.onSuccess(LogFile.zipLogFiles()))
                .subscribeOn(Schedulers.io());
    }

    Single<Boolean> deleteLogFiles() {
        // Emits true only if at least one surplus log file was deleted.
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> emitter.onSuccess(LogFile.deleteLogFiles()))
                .subscribeOn(Schedulers.io());
    }

    Single<Object> sendStatisticToService(Map<String, String> body) {
        // A null or empty body fails at once with "params == null". A successful result emits its
        // data, or "成功" when the data is null. A null or unsuccessful result becomes an error
        // carrying SERVICE_ERROR or the server's message.
        return body != null && body.size() != 0 ? AvRoomModel.get()
                .getmRoomService()
                .sendStatisticToService(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap((Function<ServiceResult, SingleSource<Object>>) result -> result != null && result.isSuccess() ?
                        Single.create((SingleOnSubscribe<Object>) emitter -> emitter.onSuccess(result.getData() == null ? "成功" : result.getData())) :
                        Single.error(new Throwable(result == null ? SERVICE_ERROR : result.getMessage())))
                : Single.error(new Throwable("params == null"));
    }
}

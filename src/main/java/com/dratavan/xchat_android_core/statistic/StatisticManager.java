/*
 * Process-wide facade for statistics and logs. Lifecycle, page and event calls go to
 * StatisticModel. Server posts, cloud log uploads, local file logging and the log-archive upload
 * go to LogModel. The single instance is created lazily with double-checked locking. Creating it
 * builds a LogModel, which starts the IP lookup, so the first Instance() call must come from a
 * thread with a Looper.
 */
package com.dratavan.xchat_android_core.statistic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Single;

import java.io.File;
import java.util.Map;

@Keep
public class StatisticManager {

    private static final String TAG = "erban_log";

    /**
     * volatile makes the double-checked read in Instance() see a fully constructed object.
     */
    private static volatile StatisticManager mInstance;

    private final StatisticModel mStatisticModel;
    private final LogModel mLogModel;

    private StatisticManager() {
        mStatisticModel = new StatisticModel();
        mLogModel = new LogModel();
    }

    public static StatisticManager Instance() {
        if (mInstance == null) {
            synchronized (StatisticManager.class) {
                // The second check stops two threads that both saw null from creating two
                // instances.
                if (mInstance == null) {
                    mInstance = new StatisticManager();
                }
            }
        }

        return mInstance;
    }

    public void onPause(Context context) {
        mStatisticModel.onPause(context);
    }

    public void onResume(Context context) {
        mStatisticModel.onResume(context);
    }

    public void onPageStart(Context context, String pageName) {
        mStatisticModel.onPageStart(context, pageName);
    }

    public void onPageEnd(Context context, String pageName) {
        mStatisticModel.onPageEnd(context, pageName);
    }

    /**
     * The event enum is reduced to its name string before it reaches the statistics SDK.
     */
    public void onEvent(Context context, StatisticsProtocol.Event eventId, String label, Map<String, String> map) {
        mStatisticModel.onEvent(context, eventId.getName(), label, map);
    }

    public void onEventStart(Context context, StatisticsProtocol.Event eventId, String label) {
        mStatisticModel.onEventStart(context, eventId.getName(), label);
    }

    public void onEventEnd(Context context, StatisticsProtocol.Event eventId, String label, Map<String, String> map) {
        mStatisticModel.onEventEnd(context, eventId.getName(), label, map);
    }

    //向自己的服务器发送日志信息
    @SuppressLint("CheckResult")
    public void sendStatisticToService(Map<String, String> body) {
        // The outcome is only logged. A null body fails in LogModel before body.toString() in the
        // success branch could run.
        mLogModel.sendStatisticToService(body)
                .subscribe((o, throwable) -> {
                    if (throwable != null) {
                        Logger.e("向服务端发送日志失败....");
                        throwable.printStackTrace();
                    } else {
                        Logger.i("向服务端发送日志成功:%s", body.toString());
                    }
                });
    }

    //向阿里云发送日志
    public void sendAliyunLog(LogWrapper log) {
        mLogModel.sendAliyunLog(log);
    }

    //记录日志
    public void logToLocalFile(String log) {
        mLogModel.logToLocalFile(log);
    }

    public void logToLocalFileAndSendAliyun(LogWrapper logWrapper) {
        // The local write is queued on io before the upload starts, and both use the same record
        // object.
        mLogModel.logToLocalFile(logWrapper);
        sendAliyunLog(logWrapper);
    }

    //对日志文件按 修改时间 进行降序处理
    public void sortLogFileByLastModified() {
        mLogModel.sortLogFileByLastModified();
    }

    //将日志文件上传到七牛存储
    @SuppressLint("CheckResult")
    public void uploadLog2QiNiu() {
        // Zips the logs and keeps the path only if it names an existing file. It uploads that file
        // through FileModel, then deletes the file named by the upload's result string. If the
        // path is empty or missing, filter completes empty and toSingle signals
        // NoSuchElementException, which is printed.
        mLogModel.zipLogFiles()
                .filter((Predicate<String>) file -> !TextUtils.isEmpty(file) && new File(file).exists())
                .toSingle()
                .flatMap((Function<String, SingleSource<String>>) s -> FileModel.get().uploadFile(s))
                .subscribe(s -> {
                    Logger.i("上传七牛日志成功回调：" + s);
                    File file = new File(s);
                    if (file.exists() && file.delete()) {
                        Logger.e("删除上传日志本地文件成功!");
                    }
                }, Throwable::printStackTrace);
    }

    public Single<Boolean>  deleteLogFiles(){
        // Nothing is deleted until the caller subscribes to the returned Single.
        return mLogModel.deleteLogFiles();
    }

}

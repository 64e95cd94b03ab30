/*
 * Keeps one plain-text log file per day in the app log directory and prepares that directory for
 * upload. writeLog appends a line to today's file and creates the file on first use.
 * deleteLogFiles sorts the directory newest-first by modification time and deletes every entry
 * after the newest MAX_LOG_FILE. zipLogFiles runs that cleanup, then compresses the whole
 * directory into a dated archive. All members are static, and the directory is the only state they
 * share.
 */
package com.dratavan.xchat_android_core.statistic;

import android.support.annotation.Keep;

import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_library.utils.FileUtils;
import com.dratavan.xchat_android_library.utils.ZipUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.file.StorageUtils;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

@Keep
final class LogFile {

    /**
     * With 10 entries in the directory, deleteLogFiles removes the entries at indices 7, 8 and 9,
     * the three oldest.
     */
    private static final int MAX_LOG_FILE = 7; //每天一个日志文件, 最多只允许7个日志文件

    private static final String PREFIXION = "erban-";
    private static final String SUFFIX = ".log";
    private static final String SUFFIX_ZIP = ".zip";
    private static final String ZIP_PREFIXION = "erban-android-log";

    /**
     * Prefix, then the date string from TimeUtils, then .log, so a new file name is used whenever
     * that date string changes.
     */
    private static String getLogStrFile() {
        return PREFIXION + TimeUtils.getDateString() + SUFFIX;
    }

    /**
     * The archive name carries the same date string, so archives made on different dates get
     * different names.
     */
    private static String getLogZipStrFile() { return ZIP_PREFIXION + TimeUtils.getDateString() + SUFFIX_ZIP; }


    /**
     * A failed createNewFile is only logged, and the File is returned either way.
     */
    private static File getLogFile() throws IOException {
        final File authLog = new File(BasicConfig.INSTANCE.getAppLogDir(), getLogStrFile());
        if (!authLog.exists()) {
            boolean result = authLog.createNewFile();
            Logger.d("创建日志文件:" + authLog.getAbsolutePath() + (result? "成功":"失败"));
        }

        return authLog;
    }

    /**
     * An IOException from creating today's file goes to the caller.
     */
    static void writeLog(String logContent) throws IOException {
        FileUtils.appendLine(getLogFile(), logContent);
    }

    //修改时间从大到小
    private static class LogFileComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            // A larger lastModified sorts earlier, so the newest file comes first, and equal times
            // compare as 0.
            if (o1.lastModified() > o2.lastModified()) {
                return -1;
            } else if (o1.lastModified() < o2.lastModified()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Returns null when the directory is null, missing or not a directory; otherwise returns its
     * entries sorted newest-first.
     */
    static File[] sortLogFileByLastModified() {
        File[] files;
        File targetDir = BasicConfig.INSTANCE.getAppLogDir();
        if (targetDir != null && targetDir.isDirectory() && targetDir.exists()) {
            files = targetDir.listFiles();
            //根据 lastModified 降序排列
            Arrays.sort(files, new LogFileComparator());//使用 jdk
            return files;
        }
        return null;
    }

    /**
     * Returns false when nothing was removed, which includes a null listing and a directory with
     * MAX_LOG_FILE or fewer entries.
     */
    static boolean deleteLogFiles() {
        final File[] files = sortLogFileByLastModified();
        boolean deleted = false;
        if (files != null) {
            if (files.length > MAX_LOG_FILE) {
                for (int i = 0; i < files.length; i++) {
                    // Indices 0 to MAX_LOG_FILE - 1 hold the newest entries and are kept, so only
                    // older positions are deleted.
                    if (i > (MAX_LOG_FILE - 1)) {
                        File file = files[i];
                        if (file.exists()) {
                            final boolean result = file.delete();
                            if (result) {
                                Logger.d("删除多余" + MAX_LOG_FILE + "个日志记录文件成功：" + file.getAbsolutePath());
                            }
                            // Every surplus entry is deleted; the call reports whether any was
                            // removed.
                            deleted |= result;
                        }
                    }
                }
            }
        }
        return deleted;
    }

    /**
     * Cleanup runs first so the archive is built from the trimmed directory, and the method
     * returns whatever path string ZipUtils.compress gives back.
     */
    static String zipLogFiles() {
        //删除多余的日志文件，减少资源占用
        deleteLogFiles();
        final File targetFile = StorageUtils.getFile(BasicConfig.INSTANCE.getAppContext(), getLogZipStrFile());
        return ZipUtils.compress(BasicConfig.INSTANCE.getAppLogDir().getAbsolutePath(), targetFile.getAbsolutePath());
    }


}

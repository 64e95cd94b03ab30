/*
 * Splits file paths into name and extension, creates files in the external cache directory and
 * appends text to them with Okio.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okio.Okio;

/**
 * <p> 文件处理工具类. </p>
 *
 */
final public class FileUtils {

    /**
     * Returns the text after the last dot: "logs/app.txt" gives "txt". Null or empty input, a path
     * with no dot, or a trailing dot such as "app." gives null.
     */
    public static String getFileExtension(String file) {
        if (file != null && file.length() > 0) {
            int i = file.lastIndexOf('.');

            if (i > -1 && i < file.length() - 1) {
                return file.substring(i + 1);
            }
        }

        return null;
    }

    /**
     * Only strips when the path contains File.separator: "/a/report.log" gives "report", while
     * "report.log" comes back unchanged.
     */
    public static String getFileNameWithoutExtension(String file) {
        if (file != null && file.length() > 0) {
            int i = file.lastIndexOf(File.separator);
            if (i > -1 && i < file.length()) {
                file = file.substring(i + 1);
                i = file.lastIndexOf('.');

                if (i > -1 && i < file.length()) {
                    return file.substring(0, i);
                }
            }
        }
        return file;
    }

    /**
     * An empty file of that name in the app's external cache dir (the camera, crops and log zips
     * write into it); an existing one is kept.
     */
    public static File createFile(Context context, String fileName) {
        File file = new File(context.getExternalCacheDir(), fileName);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void appendLine(File file, String content) {
        try {
            // Each call opens, writes and closes its own sink, and puts two newlines after the
            // content, so appended entries are separated by a blank line.
            Okio.buffer(Okio.appendingSink(file))
                    .writeUtf8(content + '\n' + '\n')
                    .close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

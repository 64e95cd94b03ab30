/*
 * Gives the destination file for saved output by passing the context and name unchanged to
 * FileUtils.createFile.
 */
package com.dratavan.xchat_android_library.utils.file;

import android.content.Context;

import com.dratavan.xchat_android_library.utils.FileUtils;

import java.io.File;

public class FileHelper {

    /** 保存图片等输出的文件，见FileUtils.createFile */
    public static File getFileDestination(Context context, String fileName) {
        return FileUtils.createFile(context, fileName);
    }
}

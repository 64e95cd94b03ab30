/*
 * Returns a file for the given name by passing both arguments unchanged to FileUtils.createFile,
 * which decides where it goes.
 */
package com.dratavan.xchat_android_library.utils.file;

import android.content.Context;

import com.dratavan.xchat_android_library.utils.FileUtils;

import java.io.File;

public class StorageUtils {

    /** app缓存目录下的文件，见FileUtils.createFile */
    public static File getFile(Context context, String fileName) {
        return FileUtils.createFile(context, fileName);
    }
}

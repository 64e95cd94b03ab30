/*
 * Zips a file or a directory tree into one archive. compress works out the output path and opens
 * the stream, and addToZip walks the source recursively, writing one entry per file. Entry names
 * are relative to the source's parent, so the archive's top level is the source itself.
 */
package com.dratavan.xchat_android_library.utils;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p> 压缩工具类. </p>
 *
 */
final public class ZipUtils {

    /**
     * 将文件或文件夹压缩为zip文件.
     *
     * @param file 文件路径
     * @param path 输出目录，或以.zip结尾的完整输出路径
     * @return null失败,其他是压缩文件路径
     */
    public static String compress(final String file, final String path) {
        ZipOutputStream zos = null;
        String gzPath = path;
        try {
            String extensionName = FileUtils.getFileExtension(path);

            // When path has no "zip" extension it is treated as a directory: compress("/c/logs",
            // "/c/out") writes "/c/out/logs.zip". If the source gives no name, path is used as
            // given.
            if (TextUtils.isEmpty(extensionName) || !"zip".equals(extensionName.toLowerCase())) {
                String fileName = FileUtils.getFileNameWithoutExtension(file);
                if (!TextUtils.isEmpty(fileName)) {
                    gzPath = path + File.separator + fileName + ".zip";
                    Logger.i("构建zip完整路径成功: %s", gzPath);
                }
            }

            zos = new ZipOutputStream(new FileOutputStream(gzPath));
            File source = new File(file);
            addToZip(source.getParent() + File.separator, source.getName(), zos);
            zos.finish();
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including one from addToZip, returns null; the stream is closed
            // either way.
            return null;
        } finally {
            StreamCloser.close(zos);
        }
        return gzPath;
    }

    /**
     * 压缩文件或文件夹
     *
     * @param path    要压缩的文件所在的目录
     * @param zipName 要压缩的文件的名字
     * @param zos     zip输出流
     * @exception IOException
     */
    private static void addToZip(String path, String zipName, ZipOutputStream zos) throws IOException {
        if (zos != null) {
            // zipName grows with each level of recursion, so it serves both as the path below the
            // starting directory and as the entry name, joined with File.separator.
            File file = new File(path + zipName);
            //判断是否是文件
            if (file.isFile()) {
                ZipEntry zipEntry = new ZipEntry(zipName);
                FileInputStream fis = new FileInputStream(file);
                try {
                    zos.putNextEntry(zipEntry);
                    // The file is copied into the current entry in 8 KB chunks, and its input
                    // stream is closed even if writing fails.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }
                    zos.closeEntry();
                } finally {
                    fis.close();
                }
            } else {
                //是文件夹
                String fileList[] = file.list();
                // list() gives null when the path cannot be listed, including when it does not
                // exist, and this aborts the whole archive.
                if (fileList == null) {
                    throw new IOException("Cannot list " + file.getPath());
                }
                //如果文件夹为空，则只需在目的地zip文件中写入一个目录进入
                if (fileList.length <= 0) {
                    // An empty directory still gets an entry, named with a trailing separator to
                    // mark it as a directory.
                    zos.putNextEntry(new ZipEntry(zipName + File.separator));
                    zos.closeEntry();
                }
                //如果文件夹不为空，则递归调用addToZip，文件夹中的每一个文件（或文件夹）进行压缩
                for (String fileName : fileList) {
                    addToZip(path, zipName + File.separator + fileName, zos);
                }
            }

        }
    }

}

/*
 * Works with the app's files on disk. It picks app and video cache folders on external storage
 * when mounted and on internal storage otherwise, then measures, formats and clears cache folders,
 * searches and copies files, and reads or copies assets. autoFileCleaner compares getFolderSize
 * against a byte limit before deleting, and getTotalCacheSize formats its total through
 * getFormatSize. Several methods catch and print their own exceptions, so callers get a default
 * value instead of an error.
 */
package com.teltenor.you.uchengdu.utils;

import android.content.Context;
import android.os.Environment;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * Description :  文件管理
 */
public class FileUtils {

    public static String getAppPath() {
        String path;
        // Uses the external storage root when mounted, otherwise the system data directory. Either
        // way a Uchengdu folder is appended and created if absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = Environment.getDataDirectory().getPath();
        }
        path += File.separator + "Uchengdu";
        createDirectoryIfNotExist(new File(path));
        return path;
    }

    public static File getVideoCacheFile(Context context) {
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir is concatenated as a File, so its path string becomes the prefix
            // of the video folder.
            path = context.getExternalCacheDir() + File.separator + "Uchengdu" + File.separator + "video";
        } else {
            path = context.getCacheDir() + File.separator + "Uchengdu" + File.separator + "video";
        }
        createDirectoryIfNotExist(new File(path));
        return new File(path);
    }

    /**
     * 创建文件夹，如果已存在则不创建
     */
    public static void createDirectoryIfNotExist(File file) {
        // null is ignored, and mkdirs also creates any missing parent folders.
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     * 删除文件夹下所有文件和文件夹
     */
    public static void deleteAllFiles(File file) {
        // listFiles returns null for a plain file or an unreadable path, which ends the recursion.
        // The folder passed in is emptied but not removed.
        File[] files = file.listFiles();
        if (files == null) return;
        //获得File
        for (File file1 : files) {
            // Children are emptied before deletion because File.delete removes only empty
            // directories.
            if (file1.isDirectory()) {
                //递归
                deleteAllFiles(file1);
                try {
                    file1.delete();
                } catch (Exception e) {
                }
            } else {
                if (file1.exists()) {//判断是否存在
                    deleteAllFiles(file1);
                    try {
                        file1.delete();//删除所有文件
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 自动删除缓存文件
     */
    public static void autoFileCleaner(File file, long fileSize) {
        try {
            // fileSize is a byte limit. Once the folder is over it, everything inside is removed,
            // not only enough to get back under the limit.
            if (getFolderSize(file) > fileSize) {
                deleteAllFiles(file);
            }
        } catch (Exception e) {
            Logger.d(e);
            e.printStackTrace();
        }
    }

    /**
     * Creates the folder if needed, then matches names by substring. If several match, the path of
     * the last one in listFiles order wins, and no match gives an empty string.
     */
    public static String searchFile(String name, File file) {
        createDirectoryIfNotExist(file);
        File[] files = file.listFiles();
        String found = "";
        if (files == null || files.length == 0) {
            return found;
        }
        for (File f : files) {
            String string = f.getName();
            if (string.contains(name)) {
                found = f.getPath();
            }
        }
        return found;
    }

    /**
     * Returns true even when oldPath does not exist.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                // Copies in 5 KB chunks. Try-with-resources closes both streams even when a read
                // or write throws, and any exception makes the method return false.
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[5 * 1024];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 获取缓存大小
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // Adds the internal cache and, when external storage is mounted, the external cache, then
        // formats the byte total; 1,572,864 bytes gives 1.50MB.
        long cacheSize = getFolderSize(context.getCacheDir());

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }

        return getFormatSize(cacheSize);
    }

    /**
     * 清除缓存
     */
    public static void clearAllCache(Context context) {
        // Removes the cache folders themselves along with their contents. deleteDir stops at the
        // first entry it cannot delete.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }


    /**
     * Deletes depth-first, because a directory must be empty before delete works, and returns
     * false as soon as any entry fails, leaving the remaining entries in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; children != null && i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A null dir reaches here and gives false.
        return dir != null && dir.delete();
    }

    /**
     * 获取文件夹大小
     */
    public static long getFolderSize(File file) throws Exception {
        // Adds file lengths recursively. When listFiles gives null, the resulting exception is
        // caught and that folder counts as the size summed so far, which is 0.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * 格式化单位
     */
    public static String getFormatSize(double size) {
        // Each unit is 1024 of the one below, and anything under 1 KB returns 0K. For 1536 bytes,
        // kiloByte = 1.5 and megaByte < 1, giving 1.50KB.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building from Double.toString keeps the short decimal form, so HALF_UP rounds the
            // value as printed; 2.345 becomes 2.35.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 返回assets资源的文件的二进制流
     */
    public static byte[] readAssetsFile(Context context, String fileName) {
        InputStream is;
        byte[] buffer = new byte[0];
        try {
            is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read call. An IOException
            // returns the empty array.
            buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * 复制assets资源的文件到本地文件
     * @param fromAssetPath assets资源路径
     * @param toSaveFilePath 要存放的本地路径
     */

    public static void copyFilesFromAssets(Context context, String fromAssetPath, String toSaveFilePath) {
        try {
            String[] fileNames = context.getAssets().list(fromAssetPath);
            // A non-empty listing is handled as a directory and walked recursively. An empty one
            // is handled as a file and copied in 1 KB chunks.
            if (fileNames.length > 0) {//如果是目录
                File file = new File(toSaveFilePath);
                file.mkdirs();//如果文件夹不存在，则递归

                for (String fileName : fileNames) {
                    // Asset paths use '/' as their separator, so child paths are joined with it.
                    copyFilesFromAssets(context, fromAssetPath + "/" + fileName, toSaveFilePath + "/" + fileName);
                }
            } else {//如果是文件
                InputStream is = context.getAssets().open(fromAssetPath);
                FileOutputStream fos = new FileOutputStream(new File(toSaveFilePath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            // Any failure stops the copy at that point and is only printed; files already copied
            // stay on disk.
            e.printStackTrace();
        }
    }
}

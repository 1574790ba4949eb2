/*
 * Gives each installation a stable random id. The first call creates a file holding a UUID string
 * if none exists, reads it and caches it in a static field; later calls return the cached value.
 * The method is synchronized, so concurrent first calls cannot both create the file.
 */
package com.teltenor.you.uchengdu.net;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 安装标识：首次调用时生成一个随机 UUID，写入应用 files 目录下的文件，之后一直读取同一个值。
 * Clearing the app data or reinstalling gives a new id.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Null means not yet loaded in this process; set after the first successful read.
     */
    private static String sID = null;

    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // The file is written only when absent, so later runs read back the same UUID.
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // getBytes and new String both use the default charset, and the UUID text is ASCII, so it
        // reads back unchanged.
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // A random UUID string is 36 characters: 32 hex digits in groups of 8-4-4-4-12 joined by
        // hyphens.
        out.write(UUID.randomUUID().toString().getBytes());
        out.close();
    }
}

/*
 * Hashes a string to a lowercase hex MD5 digest.
 */
package com.teltenor.you.uchengdu.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制，例如 "abc" 得到 "900150983cd24fb0d6963f7d28e17f72"
     */
    public static String getMD5String(String s) {
        try {
            // Encoding explicitly as UTF-8 gives the same hash on every device, whatever its
            // default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff maps each signed byte to 0–255, e.g. -1 to 255 printed as ff; %02x pads
                // small values, e.g. 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

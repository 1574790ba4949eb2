package com.teltenor.you.uchengdu.utils.app;

import com.teltenor.you.uchengdu.AndroidApplication;
import com.teltenor.you.uchengdu.R;

import java.security.SecureRandom;

/**
 * 接口签名用的 key、secret 和签名前缀。
 * The values are a setting: string resources app_key, app_secret and app_sign_salt
 * (res/values/keys.xml). The certificate fingerprint the callers pass does not change them.
 */
public class AppKeyUtil {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int RANDOM_LENGTH = 16;
    /**
     * SecureRandom, so a nonce cannot be predicted from earlier ones.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getKey(String certificateSha) {
        // This needs AndroidApplication.onCreate to have run. Before that, getAppContext() is
        // null.
        return AndroidApplication.getAppContext().getString(R.string.app_key);
    }

    public static String getSecret(String certificateSha) {
        return AndroidApplication.getAppContext().getString(R.string.app_secret);
    }

    /**
     * 签名前缀：sign = MD5(getSign() + 参数)
     */
    public static String getSign() {
        return AndroidApplication.getAppContext().getString(R.string.app_sign_salt);
    }

    /**
     * 随机字符串（nonce），16 位字母数字
     */
    public static String generateRandomString() {
        StringBuilder sb = new StringBuilder(RANDOM_LENGTH);
        for (int i = 0; i < RANDOM_LENGTH; i++) {
            // There are 62 characters, each picked uniformly, so 16 of them give 62^16 possible
            // strings.
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}

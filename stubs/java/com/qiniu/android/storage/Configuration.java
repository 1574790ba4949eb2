/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android; served, but the app's default
 * configuration asks Qiniu's own servers for the upload host): upload settings. The only one is the
 * upload URL, read from the Java system property qiniu.upload.url (default
 * https://upload.qiniup.com/) when the Configuration is built.
 */
package com.qiniu.android.storage;

public final class Configuration {
    final String uploadUrl;

    private Configuration(Builder builder) {
        uploadUrl = System.getProperty("qiniu.upload.url", "https://upload.qiniup.com/");
    }

    public static class Builder {
        public Configuration build() {
            return new Configuration(this);
        }
    }
}

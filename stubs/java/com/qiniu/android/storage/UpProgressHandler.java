/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android; served, but the app's default
 * configuration asks Qiniu's own servers for the upload host): upload progress, percent from 0 to
 * 1, on the main thread.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}

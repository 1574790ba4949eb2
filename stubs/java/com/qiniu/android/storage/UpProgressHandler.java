/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android, its upload server can't be had): upload
 * progress, percent from 0 to 1, on the main thread.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}

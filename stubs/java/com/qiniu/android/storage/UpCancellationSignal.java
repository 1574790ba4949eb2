/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android; served, but the app's default
 * configuration asks Qiniu's own servers for the upload host): polled while the file is sent; true
 * stops the upload.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}

/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android, its upload server can't be had): polled
 * while the file is sent; true stops the upload.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}

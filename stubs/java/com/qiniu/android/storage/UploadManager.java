/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android; served, but the app's default
 * configuration asks Qiniu's own servers for the upload host): uploads a file as one
 * multipart/form-data POST (fields token, key, the UploadOptions params, and file) over OkHttp to
 * the Configuration's upload URL. Progress and the completion run on the Android main thread; a 200
 * answer is parsed as the JSON object ({"key","hash"}) given to the completion handler. Progress is
 * reported once per whole percent; the cancellation signal is polled before each 8 KB of the file
 * is sent, and a cancelled upload completes with statusCode -2.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public final class UploadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Configuration configuration;

    public UploadManager(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * This always sends one form POST whatever the file size, while the Qiniu SDK uploads large
     * files in resumable chunks.
     */
    public void put(File file, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        // An empty file is still sent here, while the Qiniu SDK completes with an error without
        // uploading.
        Handler main = new Handler(Looper.getMainLooper());
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("key", key);
        // options must not be null here, while the Qiniu SDK falls back to default options.
        if (options.params != null) {
            for (Map.Entry<String, String> e : options.params.entrySet()) {
                form.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        boolean[] cancelled = {false};
        MediaType type = MediaType.get(options.mimeType != null ? options.mimeType : "application/octet-stream");
        form.addFormDataPart("file", file.getName(), new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long written = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                            cancelled[0] = true;
                            throw new IOException("cancelled by the caller");
                        }
                        sink.write(buffer, 0, n);
                        written += n;
                        double percent = total > 0 ? (double) written / total : 1.0;
                        if (options.progressHandler != null && (int) (percent * 100) != lastPercent) {
                            lastPercent = (int) (percent * 100);
                            main.post(() -> options.progressHandler.progress(key, percent));
                        }
                    }
                }
            }
        });
        Request request = new Request.Builder().url(configuration.uploadUrl).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ResponseInfo info = new ResponseInfo(cancelled[0] ? -2 : -1, e.toString());
                main.post(() -> completionHandler.complete(key, info, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseInfo info;
                JSONObject json = null;
                try {
                    String text = response.body().string();
                    if (response.code() == 200) {
                        json = new JSONObject(text);
                        info = new ResponseInfo(200, null);
                    } else {
                        info = new ResponseInfo(response.code(), text);
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(response.code(), e.toString());
                } finally {
                    response.close();
                }
                ResponseInfo result = info;
                JSONObject answer = json;
                main.post(() -> completionHandler.complete(key, result, answer));
            }
        });
    }
}

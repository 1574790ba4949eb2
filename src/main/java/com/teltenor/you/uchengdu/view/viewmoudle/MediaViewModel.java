/*
 * Wraps a MediaItem as a row for a multi-type adapter. getItemType returns type, which is TYPE_IMG
 * for image paths, TYPE_ADD for the add button and 0 otherwise. Rows come from an existing
 * MediaItem, from a local path (marked pending upload), or as the add button, and both path
 * factories return null when the path is empty. Upload status, progress, local path and type are
 * transient, so Java serialization drops them. A deserialized copy has type 0 and uploadStatus 0,
 * which equals UPLOAD_PENDING, not the initial -1.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.teltenor.you.uchengdu.utils.Preconditions;

import java.io.Serializable;

public class MediaViewModel extends MediaItem implements MultiItemEntity, Serializable {
    public final static int TYPE_IMG = 11;
    public final static int TYPE_ADD = 14;
    /**
     * -1 matches none of the three constants, so it marks a row that never entered the upload
     * flow. buildMedia(String) sets UPLOAD_PENDING.
     */
    private transient int uploadStatus = -1;
    public final static int UPLOAD_PENDING = 0;
    public final static int UPLOAD_SUCCESS = 1;
    public final static int UPLOAD_FAIL = 2;
    private transient int progress = 0;


    private transient String localPath;
    private transient int type;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public MediaViewModel() {
    }

    private MediaViewModel(MediaItem item) {
        super(item);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static MediaViewModel buildMedia(MediaItem item) {
        MediaViewModel mediaViewModel = new MediaViewModel(item);
        // The path checked here is the one copied from the item. A non-image path keeps type 0.
        if (!TextUtils.isEmpty(mediaViewModel.getFile_path())) {
            if (Preconditions.isImage(mediaViewModel.getFile_path())) {
                mediaViewModel.type = TYPE_IMG;
            }
        } else {
            return null;
        }
        return mediaViewModel;
    }

    public static MediaViewModel buildMedia(String path) {
        MediaViewModel mediaViewModel = new MediaViewModel();
        mediaViewModel.setUploadStatus(UPLOAD_PENDING);
        if (!TextUtils.isEmpty(path)) {
            // The same path goes into both localPath and file_path.
            mediaViewModel.setLocalPath(path);
            mediaViewModel.setFile_path(path);
            if (Preconditions.isImage(path)) {
                mediaViewModel.type = TYPE_IMG;
            }
        } else {
            return null;
        }
        return mediaViewModel;
    }

    /**
     * The add button has no file path, so equals falls back to super.equals for it.
     */
    public static MediaViewModel buildAddBt() {
        MediaViewModel mediaViewModel = new MediaViewModel();
        mediaViewModel.type = TYPE_ADD;
        return mediaViewModel;
    }

    /**
     * Two items are equal when their file paths match, falling back to identity otherwise. An
     * item whose path is null, such as the add button, is only equal to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaViewModel) {
            MediaViewModel model = (MediaViewModel) obj;
            // The path is checked only on this side. If this row's path is null, the call goes to
            // super.equals even when obj has a path.
            if (this.getFile_path() != null && this.getFile_path().equals(model.getFile_path())) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}

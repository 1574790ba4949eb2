/*
 * Row for selected publish media in a multi-type adapter. getItemType returns type, which
 * buildMedia sets to TYPE_IMG for an image or video path and buildAddBt sets to TYPE_ADD. Unlike
 * MediaViewModel, type, the edit flag, the filter position and origPath survive Java
 * serialization. Only upload status and progress are transient, and a deserialized copy reads them
 * as 0.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.teltenor.you.uchengdu.utils.Preconditions;

import java.io.Serializable;

public class PublishSelectedImgBean extends MediaItem implements MultiItemEntity, Serializable {
    public final static int TYPE_IMG = 11;
    public final static int TYPE_ADD = 14;
    /**
     * Starts at 1, not -1. Being transient, it comes back as 0 after deserialization.
     */
    private transient int uploadStatus = 1;
    private transient int progress = 0;
    private int type;
    private boolean isCurrEdit;
    private int filterPosition;
    /**
     * Set only through setOrigPath. No factory fills it.
     */
    private String origPath;

    public String getOrigPath() {
        return origPath;
    }

    public void setOrigPath(String origPath) {
        this.origPath = origPath;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCurrEdit() {
        return isCurrEdit;
    }

    public void setCurrEdit(boolean currEdit) {
        isCurrEdit = currEdit;
    }

    public int getFilterPosition() {
        return filterPosition;
    }

    public void setFilterPosition(int filterPosition) {
        this.filterPosition = filterPosition;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public static PublishSelectedImgBean buildAddBt() {
        PublishSelectedImgBean mediaViewModel = new PublishSelectedImgBean();
        mediaViewModel.type = TYPE_ADD;
        return mediaViewModel;
    }

    public static PublishSelectedImgBean buildMedia(String path) {
        PublishSelectedImgBean bean = new PublishSelectedImgBean();
        if (!TextUtils.isEmpty(path)) {
            bean.setFile_path(path);
            // A video also gets TYPE_IMG, so images and videos share one row type. A path that is
            // neither keeps type 0, which matches no constant.
            if (Preconditions.isImage(path) || Preconditions.isVideo(path)) {
                bean.type = TYPE_IMG;
            }
        } else {
            // An empty or null path gives no row, so callers must handle null.
            return null;
        }
        return bean;
    }
}

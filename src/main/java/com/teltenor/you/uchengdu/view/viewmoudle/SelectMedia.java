package com.teltenor.you.uchengdu.view.viewmoudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.luck.picture.entity.LocalMedia;

/**
 * A picked image or video of a post: the picker's LocalMedia, copied in by name through JSON;
 * uploadStatus (-1 not started, 0 uploading, 1 done, 2 failed), progress, cancelled and
 * fileUploadBean are the upload state.
 */
public class SelectMedia extends LocalMedia implements MultiItemEntity {
    private int type;
    /**
     * Starts at -1 so a newly added item differs from one that is uploading (0).
     */
    private int uploadStatus = -1;
    private int progress;
    private boolean cancelled;
    /**
     * Public with only a setter, so readers take it directly; it is null until set.
     */
    public FileUploadBean fileUploadBean;

    /**
     * Returns type, which is 0 until setType is called.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setFileUploadBean(FileUploadBean fileUploadBean) {
        this.fileUploadBean = fileUploadBean;
    }
}

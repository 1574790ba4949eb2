package com.teltenor.you.uchengdu.view.viewmoudle;

import java.io.Serializable;

/**
 * A media file path, the base of the media list items.
 */
public class MediaItem implements Serializable {
    private String file_path;

    public MediaItem() {
    }

    /**
     * Copies only file_path. A null item throws NullPointerException.
     */
    public MediaItem(MediaItem item) {
        this.file_path = item.file_path;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}

/*
 * Holds one video's display data in six private fields, each read and written through its own
 * getter and setter with no checks; text fields stay null and the view count stays 0 until set.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * A video material.
 */
public class VideoListBean {
    private String title;
    private String description;
    /**
     * A plain int, so nothing stops a negative count being stored.
     */
    private int viewCount;
    /**
     * The underscore carries into the accessor names getVideo_url and setVideo_url.
     */
    private String video_url;
    private String coverImg;
    private String shareWords;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getShareWords() {
        return shareWords;
    }

    public void setShareWords(String shareWords) {
        this.shareWords = shareWords;
    }
}

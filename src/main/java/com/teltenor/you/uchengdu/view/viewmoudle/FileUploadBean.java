/*
 * Plain record of one upload result with getters and setters and no checks; an unset int reads 0
 * and an unset string reads null, so a width or height of 0 cannot be told apart from one never
 * set.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * An uploaded file. type 0 is an image, 1 a video; url and thumb are public urls.
 */
public class FileUploadBean {
    private String key;
    private String hash;
    private int width;
    private int height;
    /**
     * An unset type reads 0, the same value that marks an image, so an upload whose type was never
     * set looks like an image.
     */
    private int type;
    private String url;
    private String thumb;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}

/*
 * Holds a banner or similar target as plain fields, each with a getter and setter; nothing is
 * checked or derived, and unset numbers stay 0 and strings null.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * A banner, start-page ad or push target. type 1 is a video (url is the video, thumb its cover);
 * obj_type, obj_id, url, versionId and path are handed to Navigator.commonRouter.
 */
public class BannerBean {
    /**
     * An int, so a missing value reads as 0, which is not the video case 1.
     */
    private int type;
    private int obj_type;
    /**
     * Kept as a String, unlike the int obj_type and versionId beside it.
     */
    private String obj_id;
    private String url;
    private int versionId;
    private String path;
    private String thumb;
    private int isadv;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getObj_type() {
        return obj_type;
    }

    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getIsadv() {
        return isadv;
    }

    public void setIsadv(int isadv) {
        this.isadv = isadv;
    }
}

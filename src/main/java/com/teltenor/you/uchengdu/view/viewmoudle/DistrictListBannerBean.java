/*
 * Plain holder for one district list banner; each field is read and written only through its
 * getter and setter with no checks, so an unset int reads 0 and an unset string reads null.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * A banner of the district list; obj_type, obj_id, url, versionId and path are handed to
 * Navigator.commonRouter.
 */
public class DistrictListBannerBean {
    private String url;
    /**
     * obj_type is an int while obj_id is a String, so the id is carried as text and never parsed
     * here.
     */
    private int obj_type;
    private String obj_id;
    private String path;
    private int versionId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }
}

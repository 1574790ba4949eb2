/*
 * Serves both as a selectable list row while a route is built and as a stop in the route being
 * published. isChecked tracks selection in the list, and index orders the stops. The four-argument
 * constructor fills only index, poiId, type and subTitle, and leaves name, address and coordinates
 * empty. coverImg and headImgInfo start non-null, so rows can read them without a null check
 * unless a setter puts null back.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A place or activity offered while building a route, and a stop of the route being published.
 * type is "poi", "pois" or "activity". The four-argument constructor builds the stop sent in the
 * "pois" parameter: its position, id, type and subtitle.
 */
public class PubRoutePOIListBean implements MultiItemEntity, Serializable {
    /**
     * Position of the stop in the route; it defaults to 0, so the first stop and an unset index
     * look the same.
     */
    private int index;
    /**
     * The two id fields, poiId and poi_id, hold separate values with separate accessors. Neither
     * is copied to the other, so code must read the one that was filled.
     */
    private int poiId;
    private int poi_id;
    private String type;
    private String name;
    private String subTitle;
    private String mark;
    private String address;
    /**
     * Starts as an empty string rather than null; setCoverImg(null) would undo that.
     */
    private String coverImg = "";
    /**
     * Starts as an empty ArrayList. Per its class note, each entry's values list is read at index
     * 0, so an entry with an empty values list still needs a check.
     */
    private List<HeadImgInfoBean> headImgInfo = new ArrayList<>();
    private double latitude;
    private double longitude;
    private int versionId;
    /**
     * Selection state for the list row; it defaults to false and is not part of the four-argument
     * constructor.
     */
    private boolean isChecked;

    public PubRoutePOIListBean() {
    }

    public PubRoutePOIListBean(int index, int poiId, String type, String subTitle) {
        this.index = index;
        this.poiId = poiId;
        this.type = type;
        this.subTitle = subTitle;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    public int getPoi_id() {
        return poi_id;
    }

    public void setPoi_id(int poi_id) {
        this.poi_id = poi_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public List<HeadImgInfoBean> getHeadImgInfo() {
        return headImgInfo;
    }

    public void setHeadImgInfo(List<HeadImgInfoBean> headImgInfo) {
        this.headImgInfo = headImgInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * One head image entry; values[0] is the image url the app reads.
     */
    public static class HeadImgInfoBean implements Serializable {
        private List<String> values;

        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }
    }
}

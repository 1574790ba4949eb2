/*
 * Represents one place or activity record that is shared by list rows, map markers and the chosen
 * place of a post. Because it is Serializable, a chosen instance can be passed whole through Java
 * serialization. The type string tells which id applies, and latitude and longitude locate the
 * marker.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * A place (or an activity shown as a place) in the POI lists, on map markers and as the chosen
 * place of a post. type is "poi", "pois" or "activity". Every row uses list item type 0.
 */
public class PoiListBean implements MultiItemEntity, Serializable {
    private int poiId;
    /**
     * The ids default to zero. Which one is meaningful depends on type, and nothing here checks
     * that the matching id was set.
     */
    private int versionId;
    private int activityId;
    private String name;
    private String address;
    private String subTitle;
    private String type;
    /**
     * Marker icon string for the map; it has the same name as the tab icon field in MapDetailBean.
     */
    private String itemIconInMap;
    private String district;
    /**
     * Both coordinates default to 0.0, so an entry with no location set still yields a
     * valid-looking point.
     */
    private double latitude;
    private double longitude;

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemIconInMap() {
        return itemIconInMap;
    }

    public void setItemIconInMap(String itemIconInMap) {
        this.itemIconInMap = itemIconInMap;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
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

    /**
     * Returning a constant keeps every row on one layout; changing it needs a matching layout in
     * the adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}

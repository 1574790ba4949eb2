/*
 * Carries one map location and its address parts. It is Serializable, so it can be written whole
 * through Java serialization.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import java.io.Serializable;

/**
 * A location picked on the map, with its reverse-geocoded address.
 */
public class PoiCreateBean implements Serializable {
    /**
     * Both coordinates default to 0.0, which is a real point, so an unset location cannot be
     * detected from these fields alone.
     */
    private double lat;
    private double lon;
    /**
     * The address parts go from the largest area to the smallest, with address as the full text;
     * each part may be null.
     */
    private String province;
    private String city;
    private String district;
    private String township;
    private String address;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

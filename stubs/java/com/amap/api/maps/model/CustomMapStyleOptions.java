/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.model; served, but it draws with a native
 * renderer): a custom map style (style file paths), kept as values; the files are not read.
 */
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private boolean enable;
    private String styleDataPath;
    private String styleExtraPath;

    public boolean isEnable() {
        return enable;
    }

    public CustomMapStyleOptions setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public String getStyleDataPath() {
        return styleDataPath;
    }

    public CustomMapStyleOptions setStyleDataPath(String path) {
        styleDataPath = path;
        return this;
    }

    public String getStyleExtraPath() {
        return styleExtraPath;
    }

    public CustomMapStyleOptions setStyleExtraPath(String path) {
        styleExtraPath = path;
        return this;
    }
}

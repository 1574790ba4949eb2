/*
 * Stand-in for the AMap search SDK (com.amap.api.services.district; served, but it asks AMap's own
 * web service): a district query.
 */
package com.amap.api.services.district;

public class DistrictSearchQuery {
    private String keywords;
    private boolean showChild;
    private boolean showBoundary;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isShowChild() {
        return showChild;
    }

    public void setShowChild(boolean showChild) {
        this.showChild = showChild;
    }

    public boolean isShowBoundary() {
        return showBoundary;
    }

    public void setShowBoundary(boolean showBoundary) {
        this.showBoundary = showBoundary;
    }
}

/*
 * Holds a map's detail as a list of tabs. Each tab names a category, gives the icon string used
 * for its markers and lists the places shown under it as PoiListBean entries. Every list and
 * string stays null until it is set.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import java.util.List;

/**
 * A map's tabs, each with its marker icon and places.
 */
public class MapDetailBean {
    private List<TabsBean> tabs;

    public List<TabsBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabsBean> tabs) {
        this.tabs = tabs;
    }

    public static class TabsBean {
        private String itemName;
        private String itemIconInMap;
        /**
         * Uses the same PoiListBean type as the place lists, so each place already carries its
         * latitude and longitude for placing a marker.
         */
        private List<PoiListBean> relationPoi;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemIconInMap() {
            return itemIconInMap;
        }

        public void setItemIconInMap(String itemIconInMap) {
            this.itemIconInMap = itemIconInMap;
        }

        public List<PoiListBean> getRelationPoi() {
            return relationPoi;
        }

        public void setRelationPoi(List<PoiListBean> relationPoi) {
            this.relationPoi = relationPoi;
        }
    }
}

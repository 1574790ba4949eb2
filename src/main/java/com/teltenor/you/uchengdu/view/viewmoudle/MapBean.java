/*
 * Models each row of a multi-type list: getItemType returns the number fixed at construction, and
 * a MultiItemEntity adapter uses that number to pick the row's layout. The setters fill only the
 * fields that a given row type needs, so the other fields stay null or zero. A nested
 * MapYouMapItemBean describes one map, and each of its chosen places and activities is a
 * SelectedBean.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * One row of the map page. The item type is given to the constructor (1 banner, 2 map, 3 route,
 * 4 footer) and only the data of that row is set; index is the position inside the maps or the
 * routes.
 */
public class MapBean implements MultiItemEntity {
    /**
     * Fixed once in the constructor and never changed, since there is no setter, so a row cannot
     * switch types after it is created.
     */
    private int itemType;
    private List<BannerBean> bannerBeans;
    /**
     * Zero by default, so an unset index cannot be told apart from the first map or route.
     */
    private int index;
    private MapYouMapItemBean youMapItemBean;
    private HomeBean.HomeRouteBean routeBean;

    /**
     * Takes only the row type, so every data field must be set afterwards; for example, a route
     * row is new MapBean(3) followed by setRouteBean and setIndex.
     */
    public MapBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public List<BannerBean> getBannerBeans() {
        return bannerBeans;
    }

    public void setBannerBeans(List<BannerBean> bannerBeans) {
        this.bannerBeans = bannerBeans;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public MapYouMapItemBean getYouMapItemBean() {
        return youMapItemBean;
    }

    public void setYouMapItemBean(MapYouMapItemBean youMapItemBean) {
        this.youMapItemBean = youMapItemBean;
    }

    public HomeBean.HomeRouteBean getRouteBean() {
        return routeBean;
    }

    public void setRouteBean(HomeBean.HomeRouteBean routeBean) {
        this.routeBean = routeBean;
    }

    /**
     * A map with its selected entries; the page shows the first two of selected.
     */
    public static class MapYouMapItemBean {
        /**
         * Identifies the map; it is an int, so zero is also the value when it is unset.
         */
        private int mapId;
        private String name;
        private String coverImg;
        /**
         * Null until set and may hold fewer than two entries; the list is returned as stored, so
         * callers that take the first two must check its size.
         */
        private List<SelectedBean> selected;

        public int getMapId() {
            return mapId;
        }

        public void setMapId(int mapId) {
            this.mapId = mapId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public List<SelectedBean> getSelected() {
            return selected;
        }

        public void setSelected(List<SelectedBean> selected) {
            this.selected = selected;
        }

        /**
         * A place (type "poi") or an activity (type "activity") of the map.
         */
        public static class SelectedBean {
            /**
             * Selects which id field is meaningful: activityId for an activity entry and poiId for
             * a place. The class itself does not enforce this.
             */
            private String type;
            private int activityId;
            private int poiId;
            private int versionId;
            private String coverImg;
            private String name;
            private String address;
            private String tag;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getActivityId() {
                return activityId;
            }

            public void setActivityId(int activityId) {
                this.activityId = activityId;
            }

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

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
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

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }
    }
}

/*
 * Models the find page as a list of typed sections for a multi-item adapter. Each FindBean gets
 * its section type in the constructor, which getItemType returns unchanged, and only the one list
 * or object matching that type is filled through its setter. Every other section field stays null,
 * so code reading a section must use the getter that fits its type. The nested classes carry the
 * items of the sections: tips, albums with their places, one video, and nearby entries, each a
 * plain holder with no checks or copying.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * One section of the find page. The item type is given to the constructor (1 banner, 2 place
 * tips, 3 albums, 4 nearby, 5 video, 6 and 8 fixed blocks, 7 districts) and only the data of that
 * section is set.
 */
public class FindBean implements MultiItemEntity {
    /**
     * Set only in the constructor and never changed afterwards, since no setter exists; the whole
     * section's layout is keyed on this value.
     */
    private int itemType;
    /**
     * The section data fields start null and stay null unless set, so for example new FindBean(5)
     * returns null from getFindBannerBeans and only getVideoBean can hold data.
     */
    private List<BannerBean> findBannerBeans;
    private List<FindTipsBean> findTipsBeans;
    private List<FindTanTanBean> tanTanBeans;
    private List<DistrictListBean> districtList;
    /**
     * Holds a single VideoBean rather than a list, so the video section carries one material.
     */
    private VideoBean videoBean;
    private List<NearbyBean> nearbyBeans;

    /**
     * No default constructor exists, so every FindBean needs its section type at creation; nothing
     * checks that the value is one of the listed types.
     */
    public FindBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public List<BannerBean> getFindBannerBeans() {
        return findBannerBeans;
    }

    /**
     * Setters keep the caller's list reference without copying, so changes made later to that list
     * are visible through the getter without calling the setter again.
     */
    public void setFindBannerBeans(List<BannerBean> findBannerBeans) {
        this.findBannerBeans = findBannerBeans;
    }

    public List<FindTipsBean> getFindTipsBeans() {
        return findTipsBeans;
    }

    public void setFindTipsBeans(List<FindTipsBean> findTipsBeans) {
        this.findTipsBeans = findTipsBeans;
    }

    public List<FindTanTanBean> getTanTanBeans() {
        return tanTanBeans;
    }

    /**
     * Each album in this list holds its own list of places, so the albums section is a list of
     * lists.
     */
    public void setTanTanBeans(List<FindTanTanBean> tanTanBeans) {
        this.tanTanBeans = tanTanBeans;
    }

    public List<DistrictListBean> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictListBean> districtList) {
        this.districtList = districtList;
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }

    /**
     * Setting this on a section of another type does not change getItemType, so the video is only
     * reachable where the section type is 5.
     */
    public void setVideoBean(VideoBean videoBean) {
        this.videoBean = videoBean;
    }

    public List<NearbyBean> getNearbyBeans() {
        return nearbyBeans;
    }

    /**
     * Nearby entries stay in the order handed in; no sorting by distance happens here.
     */
    public void setNearbyBeans(List<NearbyBean> nearbyBeans) {
        this.nearbyBeans = nearbyBeans;
    }

    /**
     * A place category tip. With an obj_id and a non-zero obj_type it routes through
     * Navigator.commonRouter, otherwise it opens the place list of itemId.
     */
    public static class FindTipsBean implements MultiItemEntity {
        private int itemId;
        private String name;
        private String iconImg;
        private String obj_id;
        /**
         * obj_type reads 0 until set, which by the rule above sends the tip to the place list of
         * itemId even when obj_id is present.
         */
        private int obj_type;
        private int type;
        private int versionId;
        private String url;
        private String path;

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconImg() {
            return iconImg;
        }

        public void setIconImg(String iconImg) {
            this.iconImg = iconImg;
        }

        public String getObj_id() {
            return obj_id;
        }

        public void setObj_id(String obj_id) {
            this.obj_id = obj_id;
        }

        public int getObj_type() {
            return obj_type;
        }

        public void setObj_type(int obj_type) {
            this.obj_type = obj_type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getVersionId() {
            return versionId;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        @Override
        public int getItemType() {
            // Each tip reports type 0, so a multi-item adapter listing tips treats them all alike.
            return 0;
        }
    }

    /**
     * A named album of place cards.
     */
    public static class FindTanTanBean {
        private String name;
        /**
         * The album's places in the order given; the setter keeps the list reference it is handed.
         */
        private List<PoisBean> pois;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<PoisBean> getPois() {
            return pois;
        }

        public void setPois(List<PoisBean> pois) {
            this.pois = pois;
        }

        /**
         * One place in an album, identified by poiId with versionId beside it; it reports a fixed
         * item type 0 so it can fill a multi-item list.
         */
        public static class PoisBean implements MultiItemEntity {
            private int poiId;
            private int versionId;
            private String name;
            private String address;
            private String coverImg;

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

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            @Override
            public int getItemType() {
                return 0;
            }
        }
    }

    /**
     * A material; type "video" plays videoUrl, any other type opens the material detail.
     */
    public static class VideoBean {
        private String title;
        /**
         * viewCount is a plain int set from outside; nothing here increments it.
         */
        private int viewCount;
        private String type;
        private String coverImg;
        /**
         * materialId and versionId read 0 until set, so a card built without them carries id 0.
         */
        private int materialId;
        private int versionId;
        private String videoUrl;
        private String shareWords;
        private String description;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public int getMaterialId() {
            return materialId;
        }

        public void setMaterialId(int materialId) {
            this.materialId = materialId;
        }

        public int getVersionId() {
            return versionId;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getShareWords() {
            return shareWords;
        }

        public void setShareWords(String shareWords) {
            this.shareWords = shareWords;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * A nearby place or activity (type "activity"; then poiId is the activity id).
     */
    public static class NearbyBean {
        private String name;
        /**
         * distance is held as text rather than a number, so it is shown as given and cannot be
         * sorted numerically without parsing.
         */
        private String distance;
        private String coverImg;
        private String type;
        /**
         * One int field serves as either a place id or an activity id, so reading it correctly
         * depends on checking type first.
         */
        private int poiId;
        private int versionId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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
    }
}

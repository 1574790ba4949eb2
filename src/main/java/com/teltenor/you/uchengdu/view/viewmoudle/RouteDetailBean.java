/*
 * Holds a route's full detail: its status, the activity it belongs to, the author's id, the vote
 * count and rank, text fields, the collect flag, the author's display data in UserBean, and the
 * ordered stops in PoisBean. Only PoisBean implements MultiItemEntity and Serializable. The stops
 * can therefore be list rows or be passed on alone, while the outer bean cannot go through Java
 * serialization as a whole.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * A route's detail with its stops. status 2 is published; poll and rank are its votes and place
 * in the activity vote.
 */
public class RouteDetailBean {
    private int id;
    /**
     * An int code; per the class note, 2 means published, and other values are not interpreted
     * here.
     */
    private int status;
    /**
     * Zero until set, as are poll and rank, so a zero vote count and a missing one look the same.
     */
    private int activity_id;
    private int user_id;
    private int poll;
    private int rank;
    private String activity_name;
    /**
     * descr, trip and shared_info are kept as raw strings; no formatting or parsing happens here.
     */
    private String descr;
    private String trip;
    private String shared_info;
    private String image_url;
    /**
     * Defaults to false, so an unset flag reads as not collected.
     */
    private boolean isHas_collect;
    private UserBean user;
    /**
     * The list keeps the stops in the order received; nothing here sorts it.
     */
    private List<PoisBean> pois;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getPoll() {
        return poll;
    }

    public void setPoll(int poll) {
        this.poll = poll;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getTrip() {
        return trip;
    }

    public void setTrip(String trip) {
        this.trip = trip;
    }

    public String getShared_info() {
        return shared_info;
    }

    public void setShared_info(String shared_info) {
        this.shared_info = shared_info;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean isHas_collect() {
        return isHas_collect;
    }

    public void setHas_collect(boolean isHas_collect) {
        this.isHas_collect = isHas_collect;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<PoisBean> getPois() {
        return pois;
    }

    public void setPois(List<PoisBean> pois) {
        this.pois = pois;
    }

    /**
     * Holds only the author's avatar and name; the author's id is kept in user_id on the outer
     * bean.
     */
    public static class UserBean {
        private String avatar;
        private String name;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A stop: a place (poi_type "pois") or an activity (type "activity"); mark is its note.
     */
    public static class PoisBean implements MultiItemEntity, Serializable {
        /**
         * lat and lon default to 0.0, so a stop without coordinates still produces a point.
         */
        private double lat;
        private double lon;
        /**
         * poiId and versionId go with a place, and activityId goes with an activity. type or
         * poi_type tells which to read, and unset ids are zero.
         */
        private int poiId;
        private int versionId;
        private int activityId;
        private String name;
        private String address;
        private String coverImg;
        private String mark;
        /**
         * There are two type fields: per the class note, poi_type marks a place with "pois" and
         * type marks an activity with "activity", so a check for one kind must read the matching
         * field.
         */
        private String poi_type;
        private String type;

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

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getPoi_type() {
            return poi_type;
        }

        public void setPoi_type(String poi_type) {
            this.poi_type = poi_type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Always 0, so all stops share one row layout in a multi-type adapter.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }
}

/*
 * Models the home page header as typed sections for a multi-item adapter: each HomeBean gets its
 * section type in the constructor, getItemType returns it unchanged, and only the list matching
 * that type is filled through its setter, leaving the rest null. The nested classes hold the items
 * of those sections (place cards, activities, routes, navigation icons, city finders) plus user
 * posts and nested user and media holders. All are plain getter and setter holders with no checks
 * or copying, so ints read 0, booleans false and references null until set.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * One section of the home page header. The item type is given to the constructor (1 banner,
 * 2 places, 3 routes, 4 activities, 7 city finders, 8 specials, 9 navigation) and only the list of
 * that section is set. isShowHeader (always true) shows the header of the activities section.
 */
public class HomeBean implements MultiItemEntity {
    /**
     * Set once in the constructor with no setter, so a section cannot change type after it is
     * added to a list.
     */
    private int itemType;
    /**
     * Each list below stays null unless its setter is called, so for example new HomeBean(3)
     * returns null from getHomeBannerBeans and only getHomeRouteBeans can hold data.
     */
    private List<BannerBean> homeBannerBeans;
    private List<HomeNavBean> homeNavBeans;
    private List<HomeCheckBean> homeCheckBeans;
    private List<HomeRouteBean> homeRouteBeans;
    private List<HomeGoingBean> homeGoingBeans;
    /**
     * Specials reuse DistrictListBean, the same item class as the find page's district list, so
     * both lists share one field layout.
     */
    private List<DistrictListBean> specialListBeans;
    private List<CityFinderBean> cityFinderBeans;
    /**
     * The initializer runs on every instance before the constructor body, and nothing else writes
     * the field.
     */
    private boolean isShowHeader = true;

    /**
     * No default constructor exists, so every section needs its type at creation; the value is not
     * checked against the listed types.
     */
    public HomeBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public List<BannerBean> getHomeBannerBeans() {
        return homeBannerBeans;
    }

    /**
     * Setters keep the caller's list reference, so later changes to that list are visible through
     * the getter without calling the setter again.
     */
    public void setHomeBannerBeans(List<BannerBean> homeBannerBeans) {
        this.homeBannerBeans = homeBannerBeans;
    }

    public List<HomeNavBean> getHomeNavBeans() {
        return homeNavBeans;
    }

    public void setHomeNavBeans(List<HomeNavBean> homeNavBeans) {
        this.homeNavBeans = homeNavBeans;
    }

    public List<HomeCheckBean> getHomeCheckBeans() {
        return homeCheckBeans;
    }

    /**
     * Place cards are HomeCheckBean, which extends PoiListBean, but in Java generics a
     * List<HomeCheckBean> is not a List<PoiListBean>, so this list cannot be passed where the
     * latter is expected without conversion.
     */
    public void setHomeCheckBeans(List<HomeCheckBean> homeCheckBeans) {
        this.homeCheckBeans = homeCheckBeans;
    }

    public List<HomeRouteBean> getHomeRouteBeans() {
        return homeRouteBeans;
    }

    public void setHomeRouteBeans(List<HomeRouteBean> homeRouteBeans) {
        this.homeRouteBeans = homeRouteBeans;
    }

    public List<HomeGoingBean> getHomeGoingBeans() {
        return homeGoingBeans;
    }

    public void setHomeGoingBeans(List<HomeGoingBean> homeGoingBeans) {
        this.homeGoingBeans = homeGoingBeans;
    }

    public List<DistrictListBean> getSpecialListBeans() {
        return specialListBeans;
    }

    public void setSpecialListBeans(List<DistrictListBean> specialListBeans) {
        this.specialListBeans = specialListBeans;
    }

    public List<CityFinderBean> getCityFinderBeans() {
        return cityFinderBeans;
    }

    public void setCityFinderBeans(List<CityFinderBean> cityFinderBeans) {
        this.cityFinderBeans = cityFinderBeans;
    }

    public boolean isShowHeader() {
        return isShowHeader;
    }

    /**
     * A place card. iType is set to "activity" on cards built from activities for the map.
     */
    public static class HomeCheckBean extends PoiListBean {
        /**
         * These fields come on top of whatever PoiListBean holds; coverImg and fontColor are
         * strings and are not parsed here, so a malformed color passes through unchanged.
         */
        private String coverImg;
        private String fontColor;
        /**
         * Nothing in this class sets iType, so it holds whatever its builder or source put there
         * and reads null otherwise.
         */
        private String iType;
        /**
         * examineStatus and status are separate ints, each 0 until set; this class gives no
         * meaning to their values.
         */
        private int examineStatus;
        private int status;
        /**
         * Head images are kept as a list of entries, each with its own list of strings, rather
         * than a flat list of urls.
         */
        private List<HeadImgInfoBean> headImgInfo;

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public String getIType() {
            return iType;
        }

        public void setIType(String iType) {
            this.iType = iType;
        }

        public int getExamineStatus() {
            return examineStatus;
        }

        public void setExamineStatus(int examineStatus) {
            this.examineStatus = examineStatus;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<HeadImgInfoBean> getHeadImgInfo() {
            return headImgInfo;
        }

        public void setHeadImgInfo(List<HeadImgInfoBean> headImgInfo) {
            this.headImgInfo = headImgInfo;
        }

        /**
         * One head image entry; values[0] is the image url the app reads.
         */
        public static class HeadImgInfoBean implements Serializable {
            /**
             * values must hold at least one string for the read of its first element to succeed,
             * since List.get(0) on an empty list throws IndexOutOfBoundsException.
             */
            private List<String> values;

            public List<String> getValues() {
                return values;
            }

            public void setValues(List<String> values) {
                this.values = values;
            }
        }
    }

    /**
     * An activity card; relationPoi is the place where it happens.
     */
    public static class HomeGoingBean implements MultiItemEntity, Serializable {
        private int activityId;
        private String name;
        private String coverImg;
        /**
         * startAt and timeDes are both kept as strings; nothing here parses startAt into a date,
         * so ordering by time needs parsing elsewhere.
         */
        private String startAt;
        private String timeDes;
        /**
         * district is plain text, not a DistrictListBean.
         */
        private String district;
        /**
         * itemIconInMap is a string kept as given; nothing here loads or checks it.
         */
        private String itemIconInMap;
        /**
         * Java serialization of this Serializable card also writes relationPoi, so that object
         * must be serializable or null, or writeObject throws NotSerializableException.
         */
        private PoiListBean relationPoi;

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

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getStartAt() {
            return startAt;
        }

        public void setStartAt(String startAt) {
            this.startAt = startAt;
        }

        public String getTimeDes() {
            return timeDes;
        }

        public void setTimeDes(String timeDes) {
            this.timeDes = timeDes;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getItemIconInMap() {
            return itemIconInMap;
        }

        public void setItemIconInMap(String itemIconInMap) {
            this.itemIconInMap = itemIconInMap;
        }

        public PoiListBean getRelationPoi() {
            return relationPoi;
        }

        public void setRelationPoi(PoiListBean relationPoi) {
            this.relationPoi = relationPoi;
        }

        @Override
        public int getItemType() {
            // Fixed type 0, so activity cards share one layout in a multi-item adapter.
            return 0;
        }
    }

    /**
     * A user post. status: 0 in review, 1 published, 2 offline, 3 rejected; an item of type 1 is a
     * video.
     */
    public static class HomeRecommendBean implements MultiItemEntity {
        private int id;
        private int user_id;
        /**
         * status is a plain int; nothing checks it against 0 to 3, so an unknown value passes
         * through unchanged.
         */
        private int status;
        private int isred_packet;
        private int like_count;
        private String content;
        /**
         * like_count and isHas_like are separate fields, so updating one after a like does not
         * update the other.
         */
        private boolean isHas_like;
        private UserBean user;
        /**
         * Items are stored as given; an item whose type was never set reads 0 and so is not
         * counted as a video.
         */
        private List<ItemsBean> items;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsred_packet() {
            return isred_packet;
        }

        public void setIsred_packet(int isred_packet) {
            this.isred_packet = isred_packet;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isHas_like() {
            return isHas_like;
        }

        public void setHas_like(boolean isHas_like) {
            this.isHas_like = isHas_like;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * This UserBean is a separate class from the ones nested in HomeRouteBean and
         * CityFinderBean, so code must name it through its outer class to pick the right one.
         */
        public static class UserBean {
            private String name;
            private String avatar;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        public static class ItemsBean {
            private int type;
            private String url;
            private String thumb;
            /**
             * width and height are ints, so a ratio computed as width / height truncates, for
             * example 1080 / 1920 gives 0, while converting to float first gives 0.5625.
             */
            private int width;
            private int height;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }

    /**
     * A route. index and isCked are set by the app: index is the position in the map page's route
     * list and isCked marks the route chosen on the home page.
     */
    public static class HomeRouteBean implements MultiItemEntity {
        private int id;
        private int user_id;
        private int status;
        /**
         * activity_id and activity_name tie the route to an activity; they read 0 and null when
         * none was set.
         */
        private int activity_id;
        private int count;
        /**
         * index defaults to 0, the same as the first position, so a route never given an index
         * looks like the first one.
         */
        private int index;
        /**
         * Each route keeps its own flag; nothing here clears it on other routes when one is set.
         */
        private boolean isCked;
        private String title;
        /**
         * trip is kept as one string and not parsed here.
         */
        private String trip;
        private String image_url;
        private String activity_name;
        /**
         * The rec_ fields are a second cover, title and subtitle alongside image_url and title;
         * which pair is shown is decided outside this class.
         */
        private String rec_cover_img;
        private String rec_title;
        private String rec_subtitle;
        /**
         * user holds only the avatar and name of the route's user and is null until set.
         */
        private UserBean user;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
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

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isCked() {
            return isCked;
        }

        public void setCked(boolean isCked) {
            this.isCked = isCked;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTrip() {
            return trip;
        }

        public void setTrip(String trip) {
            this.trip = trip;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public String getRec_cover_img() {
            return rec_cover_img;
        }

        public void setRec_cover_img(String rec_cover_img) {
            this.rec_cover_img = rec_cover_img;
        }

        public String getRec_title() {
            return rec_title;
        }

        public void setRec_title(String rec_title) {
            this.rec_title = rec_title;
        }

        public String getRec_subtitle() {
            return rec_subtitle;
        }

        public void setRec_subtitle(String rec_subtitle) {
            this.rec_subtitle = rec_subtitle;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * Another UserBean, distinct from HomeRecommendBean's and CityFinderBean's, holding only
         * avatar and name.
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
    }

    /**
     * A navigation icon; type, objType, objId, versionId and minPath are handed to
     * Navigator.commonRouter.
     */
    public static class HomeNavBean implements MultiItemEntity {
        /**
         * url is kept apart from the values handed to routing and no method here uses it.
         */
        private String url;
        private int type;
        private int objType;
        private String objId;
        private int versionId;
        /**
         * minPath is the path value handed on, named differently from the path fields of
         * DistrictListBannerBean and FindTipsBean.
         */
        private String minPath;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getObjType() {
            return objType;
        }

        public void setObjType(int objType) {
            this.objType = objType;
        }

        public String getObjId() {
            return objId;
        }

        public void setObjId(String objId) {
            this.objId = objId;
        }

        public int getVersionId() {
            return versionId;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        public String getMinPath() {
            return minPath;
        }

        public void setMinPath(String minPath) {
            this.minPath = minPath;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }

    /**
     * A city finder card: the user and whether the logged-in user follows them.
     */
    public static class CityFinderBean implements MultiItemEntity {
        private int user_id;
        /**
         * This flag is separate from UserBean.isFollower below; setting one does not change the
         * other, so both must be updated to keep them in step.
         */
        private boolean isFollower;
        /**
         * user is null until set, so reading its fields needs a null check.
         */
        private UserBean user;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public boolean isFollower() {
            return isFollower;
        }

        public void setFollower(boolean isFollower) {
            this.isFollower = isFollower;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * bg is a JSON array string of {"imgUrl": …} objects.
         */
        public static class UserBean {
            private int id;
            private String name;
            private String avatar;
            /**
             * label and bio are free text kept as given.
             */
            private String label;
            private String bio;
            /**
             * bg holds the array as raw text; nothing here parses it, so an empty or malformed
             * string only shows up when a reader parses it.
             */
            private String bg;
            private boolean isFollower;
            /**
             * extra is null until set, in which case no follower count is available;
             * followers_count itself reads 0 until set.
             */
            private ExtraBean extra;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getBio() {
                return bio;
            }

            public void setBio(String bio) {
                this.bio = bio;
            }

            public String getBg() {
                return bg;
            }

            public void setBg(String bg) {
                this.bg = bg;
            }

            public boolean isFollower() {
                return isFollower;
            }

            public void setFollower(boolean isFollower) {
                this.isFollower = isFollower;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public static class ExtraBean {
                private int followers_count;

                public int getFollowers_count() {
                    return followers_count;
                }

                public void setFollowers_count(int followers_count) {
                    this.followers_count = followers_count;
                }
            }
        }
    }
}

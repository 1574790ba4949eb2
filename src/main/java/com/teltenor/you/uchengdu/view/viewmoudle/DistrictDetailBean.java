/*
 * Holds a district or topic as plain fields, each with a getter and setter; nothing is checked or
 * derived. image_url carries several image strings rather than one, and sub_menu carries the
 * per-tab counts in a nested type. Unset counts read as 0, which keeps a tab hidden.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import java.util.List;

/**
 * A district or special topic with its images and the item count of each content tab.
 */
public class DistrictDetailBean {
    private int id;
    private String name;
    private String title;
    /**
     * A list, so an unset value is null while an empty one holds no image.
     */
    private List<String> image_url;
    /**
     * Null until set, so it must be checked before its counts are read.
     */
    private SubMenuBean sub_menu;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImage_url() {
        return image_url;
    }

    public void setImage_url(List<String> image_url) {
        this.image_url = image_url;
    }

    public SubMenuBean getSub_menu() {
        return sub_menu;
    }

    public void setSub_menu(SubMenuBean sub_menu) {
        this.sub_menu = sub_menu;
    }

    /**
     * Item counts; a tab is shown only when its count is above 0.
     */
    public static class SubMenuBean {
        /**
         * One int per tab; for example, video 3 and routes 0 shows the video tab and hides the
         * routes tab.
         */
        private int material;
        private int video;
        private int routes;
        private int maps;
        private int pois;
        private int activity;
        /**
         * Any int is accepted, and a negative count hides its tab just as 0 does.
         */
        private int yfeeds;

        public int getMaterial() {
            return material;
        }

        public void setMaterial(int material) {
            this.material = material;
        }

        public int getVideo() {
            return video;
        }

        public void setVideo(int video) {
            this.video = video;
        }

        public int getRoutes() {
            return routes;
        }

        public void setRoutes(int routes) {
            this.routes = routes;
        }

        public int getMaps() {
            return maps;
        }

        public void setMaps(int maps) {
            this.maps = maps;
        }

        public int getPois() {
            return pois;
        }

        public void setPois(int pois) {
            this.pois = pois;
        }

        public int getActivity() {
            return activity;
        }

        public void setActivity(int activity) {
            this.activity = activity;
        }

        public int getYfeeds() {
            return yfeeds;
        }

        public void setYfeeds(int yfeeds) {
            this.yfeeds = yfeeds;
        }
    }
}

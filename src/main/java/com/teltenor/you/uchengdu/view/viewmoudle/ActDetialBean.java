/*
 * Holds an activity's detail as plain fields, each with a getter and setter; nothing is checked or
 * derived, and any field not set stays 0 or null. The head images sit in a nested type of their
 * own, and each entry holds a list of strings.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import java.util.List;

/**
 * An activity's detail as used for sharing.
 */
public class ActDetialBean {
    private int activityId;
    private int materialId;
    private String name;
    private String shareWords;
    private String description;
    /**
     * Null until set; reading values[0] needs both this list and the entry's values to be
     * non-empty.
     */
    private List<HeadImgInfoBean> headImgInfo;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<HeadImgInfoBean> getHeadImgInfo() {
        return headImgInfo;
    }

    public void setHeadImgInfo(List<HeadImgInfoBean> headImgInfo) {
        this.headImgInfo = headImgInfo;
    }

    /**
     * One head image entry; values[0] is the image url the app reads.
     */
    public static class HeadImgInfoBean {
        /**
         * Null until set, like every object field here.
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

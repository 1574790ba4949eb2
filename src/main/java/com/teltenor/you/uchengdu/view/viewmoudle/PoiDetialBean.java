/*
 * Holds a place's detail: its id, name, description, share text, whether the user has collected
 * it, and a list of head image entries, each of which is a list of strings.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import java.util.List;

/**
 * A place's detail as used for collecting and sharing.
 */
public class PoiDetialBean {
    private int poiId;
    private String name;
    private String description;
    private String shareWords;
    /**
     * Defaults to false, so an unset value reads as not collected.
     */
    private boolean isHas_collect;
    /**
     * Null until set; each entry wraps its own list of strings.
     */
    private List<HeadImgInfoBean> headImgInfo;

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShareWords() {
        return shareWords;
    }

    public void setShareWords(String shareWords) {
        this.shareWords = shareWords;
    }

    public boolean isHas_collect() {
        return isHas_collect;
    }

    public void setHas_collect(boolean isHas_collect) {
        this.isHas_collect = isHas_collect;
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
         * Callers must check that this list is non-null and non-empty before reading values[0];
         * this class does not check it.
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

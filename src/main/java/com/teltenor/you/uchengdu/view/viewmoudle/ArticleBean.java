/*
 * Holds one article as plain fields, each with a getter and setter; nothing is checked or derived,
 * and unset fields stay 0, false or null. The url field is read according to type, and head images
 * come as a nested list whose entries each hold a list of strings.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import java.util.List;

/**
 * An article (material). type "url" opens url in a web page.
 */
public class ArticleBean {
    private int materialId;
    private int versionId;
    /**
     * Counts and statuses are plain ints with no range checks.
     */
    private int viewCount;
    private int examineStatus;
    private String type;
    private String url;
    private String coverImg;
    private String title;
    private String description;
    private String shareWords;
    /**
     * The getter keeps the field's is prefix, isHas_collect, while the setter drops it,
     * setHas_collect.
     */
    private boolean isHas_collect;
    /**
     * Null until set; reading values[0] needs a non-empty list and a non-empty values list in the
     * entry read.
     */
    private List<HeadImgInfoBean> headImgInfo;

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

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(int examineStatus) {
        this.examineStatus = examineStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
         * Same shape as ActDetialBean.HeadImgInfoBean but a distinct class, so a list of one is
         * not a list of the other.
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

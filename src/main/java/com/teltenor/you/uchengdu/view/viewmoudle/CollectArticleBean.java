/*
 * Holds one collected article as a wrapper with its own id and a nested collectible that carries
 * the article's fields. The nested type is its own class rather than ArticleBean and names some of
 * the same ideas differently, view_count for viewCount and descr for description. It also has no
 * share words, head images or collect flag.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * A collected article.
 */
public class CollectArticleBean {
    /**
     * Belongs to the wrapper and is a separate number from collectible.materialId.
     */
    private int id;
    /**
     * Null until set; every article field is reached through it.
     */
    private CollectibleBean collectible;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CollectibleBean getCollectible() {
        return collectible;
    }

    public void setCollectible(CollectibleBean collectible) {
        this.collectible = collectible;
    }

    public static class CollectibleBean {
        private int materialId;
        private int versionId;
        /**
         * Underscored like its accessors, getView_count and setView_count.
         */
        private int view_count;
        private String type;
        private String url;
        private String coverImg;
        private String title;
        private String descr;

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

        public int getView_count() {
            return view_count;
        }

        public void setView_count(int view_count) {
            this.view_count = view_count;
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

        public String getDescr() {
            return descr;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }
    }
}

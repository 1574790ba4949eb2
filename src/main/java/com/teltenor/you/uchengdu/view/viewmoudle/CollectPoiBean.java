/*
 * Holds one collected place as a wrapper with its own id and a nested collectible holding the
 * place's id, version id, name, address and cover image. As with the collected article, the
 * wrapper id is separate from collectible.poiId.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * A collected place.
 */
public class CollectPoiBean {
    private int id;
    /**
     * Null until set; all place fields are reached through it.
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
        private int poiId;
        /**
         * versionId sits beside poiId, as in the collected article type.
         */
        private int versionId;
        private String name;
        /**
         * Address and cover image are plain strings, kept as given.
         */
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
    }
}

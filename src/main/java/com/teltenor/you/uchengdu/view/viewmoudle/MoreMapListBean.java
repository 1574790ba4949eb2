/*
 * Describes one map entry with its id, name, cover image and two counters, for use as a list row.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A map in the map lists.
 */
public class MoreMapListBean implements MultiItemEntity {
    private int mapId;
    private String name;
    private String coverImg;
    /**
     * The counts are plain ints that default to zero, so a missing count reads as zero rather than
     * as unknown.
     */
    private int poiCount;
    private int viewCount;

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

    public int getPoiCount() {
        return poiCount;
    }

    public void setPoiCount(int poiCount) {
        this.poiCount = poiCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Always 0, so every map entry uses the same single row layout in a multi-type adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}

/*
 * Holds one district or special topic entry as plain fields with getters and setters, and reports
 * a fixed item type so it can sit in a multi-item list.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * A district or special topic in the district and special lists.
 */
public class DistrictListBean implements MultiItemEntity {
    private int id;
    private String name;
    private String title;
    private String sub_title;
    private String focus_image;
    /**
     * The setter stores the given list reference itself rather than a copy, so later changes to
     * that list show through getImage_url, and a null list stays null.
     */
    private List<String> image_url;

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

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getFocus_image() {
        return focus_image;
    }

    public void setFocus_image(String focus_image) {
        this.focus_image = focus_image;
    }

    public List<String> getImage_url() {
        return image_url;
    }

    public void setImage_url(List<String> image_url) {
        this.image_url = image_url;
    }

    @Override
    public int getItemType() {
        // Every instance reports type 0, so a multi-item adapter keyed on item type gives all
        // districts one layout.
        return 0;
    }
}

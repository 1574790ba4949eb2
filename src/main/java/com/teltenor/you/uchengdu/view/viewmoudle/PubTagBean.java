package com.teltenor.you.uchengdu.view.viewmoudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A post topic. isagreement 1 means the topic needs the user's agreement first; isSelect marks
 * the chosen tab and is written directly.
 */
public class PubTagBean implements MultiItemEntity {
    private int id;
    private String title;
    private String subtitle;
    /**
     * Defaults to 0 when absent, so a topic without the value does not ask for agreement.
     */
    private int isagreement;
    /**
     * Public with no accessor. It defaults to false, so no tab is selected until code sets one.
     */
    public boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIsagreement() {
        return isagreement;
    }

    public void setIsagreement(int isagreement) {
        this.isagreement = isagreement;
    }

    /**
     * Always 0, so every topic uses one row layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}

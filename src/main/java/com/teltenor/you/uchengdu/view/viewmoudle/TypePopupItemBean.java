/*
 * Describes one category choice with an id, a name, an icon and a type string that the app fills
 * in.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * A category of the type popup; type ("poi" or "activity") is set by the app.
 */
public class TypePopupItemBean {
    private int itemId;
    private String name;
    private String iconImg;
    /**
     * Not filled by this class; it stays null until setType is called.
     */
    private String type;

    public TypePopupItemBean() {
    }

    /**
     * Sets only the id and name, so iconImg and type must be set separately.
     */
    public TypePopupItemBean(int itemId, String name) {
        this.itemId = itemId;
        this.name = name;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

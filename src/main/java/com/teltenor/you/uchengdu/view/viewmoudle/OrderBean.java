package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * A sort option: the title shown and the listType value sent.
 */
public class OrderBean {
    private String title;
    private String value;

    /**
     * value is what gets sent and title is only shown, so changing the title leaves the request
     * unchanged.
     */
    public OrderBean(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * Holds a user post's id, status, text, media items and author name; each nested bean carries only
 * one string.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import java.util.List;

/**
 * A user post's detail as used for sharing.
 */
public class UChengDuDetialBean {
    private int id;
    /**
     * An int code whose meaning is not fixed in this class; it is zero until set.
     */
    private int status;
    private String content;
    /**
     * Each item carries only a thumb string. The list is null until set, so code reading an item
     * must check that the list is non-null and not empty.
     */
    private List<ItemsBean> items;
    private UserBean user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class ItemsBean {
        private String thumb;

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }

    /**
     * Keeps only the author's name. RouteDetailBean has its own separate UserBean type that also
     * carries an avatar, and the two types are not interchangeable.
     */
    public static class UserBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

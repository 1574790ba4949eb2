/*
 * Wraps one list of records, each holding a title and a time as plain strings.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import java.util.List;

/**
 * A page of cash or invitation records.
 */
public class CashBean {
    /**
     * Null until set, so an empty page and an unset list differ only by null.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String title;
        private String time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}

/*
 * Holds one message record as plain fields. The type string together with msg_id tells which item
 * the message points to, and isread flags whether the message was seen.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * A message. isread 0 is unread; msg_type "routes" or "yfeeds" names what msg_id is.
 */
public class MsgBean {
    private int id;
    /**
     * An int, not a boolean: per the class note, 0 means unread, and other values are not checked
     * here.
     */
    private int isread;
    private int msg_id;
    private String msg_type;
    private String content;
    /**
     * Kept as the raw text received; no date parsing happens in this class.
     */
    private String updated_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}

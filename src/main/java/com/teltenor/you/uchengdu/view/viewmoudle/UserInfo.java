/*
 * Holds a user's profile: id, role code, name and contact strings, invite code, background data, a
 * follower flag and an ExtraBean of counters. All values pass straight through getters and
 * setters; nothing is validated or derived here.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * A user's profile. rule_id 4 is a finder, 6 a we-media author, 8 has no article tab; bg is a JSON
 * array string of {"imgUrl": …} objects.
 */
public class UserInfo {
    private int id;
    /**
     * Role code as an int; the class note lists the only meanings stated, and other values are not
     * handled here.
     */
    private int rule_id;
    private String name;
    private String avatar;
    private String bio;
    /**
     * phone and tel are separate fields with separate accessors; neither falls back to the other.
     */
    private String phone;
    private String tel;
    private String invite_code;
    /**
     * Stored as raw JSON array text, so a caller must parse it into objects that each have an
     * imgUrl field. The caller should also expect null or an empty string.
     */
    private String bg;
    /**
     * Defaults to false until set.
     */
    private boolean isFollower;
    private ExtraBean extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRule_id() {
        return rule_id;
    }

    public void setRule_id(int rule_id) {
        this.rule_id = rule_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public boolean isFollower() {
        return isFollower;
    }

    public void setFollower(boolean isFollower) {
        this.isFollower = isFollower;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    /**
     * The counts default to zero, but getExtra returns null until extra is set, so callers must
     * check extra before reading any count.
     */
    public static class ExtraBean {
        private int followers_count;
        private int followings_count;
        private int collections_count;

        public int getFollowers_count() {
            return followers_count;
        }

        public void setFollowers_count(int followers_count) {
            this.followers_count = followers_count;
        }

        public int getFollowings_count() {
            return followings_count;
        }

        public void setFollowings_count(int followings_count) {
            this.followings_count = followings_count;
        }

        public int getCollections_count() {
            return collections_count;
        }

        public void setCollections_count(int collections_count) {
            this.collections_count = collections_count;
        }
    }
}

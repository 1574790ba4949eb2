/*
 * Stand-in for Umeng share (com.umeng.socialize, not served; it talks to the platforms' apps): the
 * platforms the code names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}

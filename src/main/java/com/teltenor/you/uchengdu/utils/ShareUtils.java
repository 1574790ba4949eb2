/*
 * Wraps the Umeng share SDK. postShare builds a web-page or mini-program media object with title,
 * description and thumbnail, shareLocalImg wraps a bitmap, and both pass the media to one private
 * share method. That method forwards each of the SDK listener's four events to the matching
 * SharedCallBack method, so callers learn of start, success, failure or cancel for each platform.
 */
package com.teltenor.you.uchengdu.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享
 */
public class ShareUtils {

    /**
     * Callers implement all four methods; each receives the platform the SDK reports.
     */
    public interface SharedCallBack {
        void onShareStart(SHARE_MEDIA shareType);

        void onSharedSuccess(SHARE_MEDIA shareType);

        void onSharedFailed(SHARE_MEDIA shareType, String failedMsg);

        void onShareCancel(SHARE_MEDIA shareType);
    }

    /**
     * 分享链接。微信好友且有小程序路径时分享小程序（url 作为低版本微信打开的网页），否则分享网页。
     *
     * @param shareType 16 网页，18 视频；视频同样以链接（其播放地址）分享
     * @param thumbUrl  缩略图地址，为空时用 thumbId（资源 id，0 表示没有缩略图）
     */
    public static void postShare(Activity activity, SHARE_MEDIA platform, int shareType, String title,
                                 String thumbUrl, int thumbId, String url, String desc, String minPath,
                                 SharedCallBack callBack) {
        BaseMediaObject media;
        // Only WeChat friends with a non-empty path get the mini-program; any other platform, or
        // an empty path, falls back to a web link to url.
        if (platform == SHARE_MEDIA.WEIXIN && !TextUtils.isEmpty(minPath)) {
            UMMin min = new UMMin(url);
            min.setPath(minPath);
            min.setUserName("YOUR_MINI_PROGRAM_ID");
            media = min;
        } else {
            media = new UMWeb(url);
        }
        media.setTitle(title);
        media.setDescription(desc);
        // A thumbnail URL wins over thumbId; with neither, no thumbnail is set.
        if (!TextUtils.isEmpty(thumbUrl)) {
            media.setThumb(new UMImage(activity, thumbUrl));
        } else if (thumbId != 0) {
            media.setThumb(new UMImage(activity, thumbId));
        }
        share(activity, platform, media, callBack);
    }

    /**
     * 分享本地图片
     */
    public static void shareLocalImg(Activity activity, SHARE_MEDIA platform, Bitmap bitmap, SharedCallBack callBack) {
        share(activity, platform, new UMImage(activity, bitmap), callBack);
    }

    private static void share(Activity activity, SHARE_MEDIA platform, BaseMediaObject media, final SharedCallBack callBack) {
        // callBack must not be null, because every SDK event is forwarded to it.
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        callBack.onShareStart(platform);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        callBack.onSharedSuccess(platform);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // t.getMessage() may be null, and onSharedFailed then receives that null.
                        callBack.onSharedFailed(platform, t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        callBack.onShareCancel(platform);
                    }
                })
                .share();
    }
}

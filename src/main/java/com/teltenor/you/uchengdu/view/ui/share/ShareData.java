/*
 * Holds the title, link, thumbnail, description, id and minPath for one share, and reads them back
 * through getters. The no-arg constructor is private, so outside the Parcel path an instance comes
 * from the static builders. The three link builders pass the description through
 * Preconditions.delHTMLTag and store what it returns, and they keep the default thumbnail when
 * none is given. buildImage sets only the thumbnail URL.
 */
package com.teltenor.you.uchengdu.view.ui.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltenor.you.uchengdu.utils.Preconditions;

import java.io.Serializable;

/**
 * Carries the content for one share. It is written both as a Parcelable and as a Serializable, and
 * the two forms hold the same fields.
 */
public class ShareData implements Parcelable, Serializable {
    private String shareTitle;
    private String shareUrl;
    /**
     * Starts empty rather than null, and the link builders leave it that way when given a null or
     * empty URL. buildImage and setThumbUrl assign without that check.
     */
    private String thumbUrl="";
    /**
     * 0 is the unset value, and only the resource-id builder assigns a non-zero id.
     */
    private int thumbId=0;
    private String shareDescription;
    private String id;
    /**
     * Set only by the six-argument builder or by setMinPath. Every other builder leaves it null.
     */
    private String minPath;

    public int getThumbId() {
        return thumbId;
    }

    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }

    public String getMinPath() {
        return minPath;
    }

    public void setMinPath(String minPath) {
        this.minPath = minPath;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static ShareData buildLink(String shareTitle, String shareUrl, String thumbUrl, String shareDescription, String minPath,String id) {
        // The cleaned text replaces the argument, so the stored description is the value
        // delHTMLTag returned, not the raw input.
        shareDescription=Preconditions.delHTMLTag(shareDescription);
        ShareData shareData = new ShareData();
        shareData.shareTitle = shareTitle;
        shareData.id=id;
        shareData.shareDescription = shareDescription;
        // TextUtils.isEmpty treats null and "" alike, so both keep the empty default.
        if (!TextUtils.isEmpty(thumbUrl)) {
            shareData.thumbUrl = thumbUrl;
        }
        shareData.shareUrl = shareUrl;
        shareData.minPath = minPath;
        return shareData;
    }

    /**
     * Same steps as the six-argument builder, but minPath stays null.
     */
    public static ShareData buildLink(String shareTitle, String shareUrl, String thumbUrl, String shareDescription,String id) {
        shareDescription=Preconditions.delHTMLTag(shareDescription);
        ShareData shareData = new ShareData();
        shareData.shareTitle = shareTitle;
        shareData.id=id;
        shareData.shareDescription = shareDescription;
        if (!TextUtils.isEmpty(thumbUrl)) {
            shareData.thumbUrl = thumbUrl;
        }
        shareData.shareUrl = shareUrl;
        return shareData;
    }

    /**
     * thumbUrl keeps its empty default here, so a reader of this object finds the image only in
     * thumbId.
     */
    public static ShareData buildLink(String shareTitle, String shareUrl, int thumbId, String shareDescription,String id) {
        shareDescription=Preconditions.delHTMLTag(shareDescription);
        ShareData shareData = new ShareData();
        shareData.shareTitle = shareTitle;
        shareData.id=id;
        shareData.shareDescription = shareDescription;
        if (thumbId!=0) {
            shareData.thumbId = thumbId;
        }
        shareData.shareUrl = shareUrl;
        return shareData;
    }

    /**
     * Sets nothing but the thumbnail, so title, URL, description, id and minPath stay null. There
     * is no empty check, so a null argument stores null.
     */
    public static ShareData buildImage(String thumbUrl){
        ShareData shareData = new ShareData();
        shareData.thumbUrl=thumbUrl;
        return shareData;
    }


    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }


    public String getShareDescription() {
        return shareDescription;
    }

    private ShareData() {
    }

    /**
     * The read order must match writeToParcel exactly.
     */
    protected ShareData(Parcel in) {
        this.shareTitle = in.readString();
        this.shareUrl = in.readString();
        this.thumbUrl = in.readString();
        this.shareDescription = in.readString();
        this.id=in.readString();
        // thumbId is the only int and is read between id and minPath, mirroring the write order.
        // Moving it would shift every later read onto the wrong field.
        this.thumbId = in.readInt();
        this.minPath = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor relies on this order. A new field has to be added at the same
        // position in both places.
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.shareDescription);
        dest.writeString(this.id);
        dest.writeInt(this.thumbId);
        dest.writeString(this.minPath);
    }

    /**
     * Android uses this to rebuild instances from a Parcel. newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };
}

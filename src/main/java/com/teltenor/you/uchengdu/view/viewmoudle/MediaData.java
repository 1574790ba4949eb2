/*
 * Pairs a list of LocalMedia with the isHasNextMore flag. Both fields are public and set directly
 * or through the two-argument constructor.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

import com.luck.picture.entity.LocalMedia;

import java.util.List;

public class MediaData {
    public boolean isHasNextMore;
    public List<LocalMedia> data;

    public MediaData() {
    }

    public MediaData(boolean isHasNextMore, List<LocalMedia> data) {
        this.isHasNextMore = isHasNextMore;
        this.data = data;
    }
}

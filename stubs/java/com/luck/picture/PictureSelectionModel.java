/*
 * Stand-in for PictureSelector v2 (com.luck.picture, the package the app imports; the served v2 is com.luck.picture.lib):
 * the picker settings chained after openGallery. Each setting is recorded in the picker's
 * Intent extras under the method's name (e.g. "maxSelectNum"); the picker applies theme and
 * setRequestedOrientation and offers the selectionData media (see PictureSelectorActivity).
 */
package com.luck.picture;

import android.content.Intent;

import com.luck.picture.engine.ImageEngine;
import com.luck.picture.entity.LocalMedia;
import com.luck.picture.listener.OnResultCallbackListener;
import com.luck.picture.style.PictureSelectorUIStyle;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final Intent intent;
    private ImageEngine imageEngine;
    private PictureSelectorUIStyle uiStyle;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        intent = new Intent(selector.context(), PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MODE, PictureSelectorActivity.MODE_PICK)
                .putExtra("chooseMode", chooseMode);
    }

    public PictureSelectionModel circleDimmedLayer(boolean value) {
        intent.putExtra("circleDimmedLayer", value);
        return this;
    }

    public PictureSelectionModel closeAndroidQChangeVideoWH(boolean value) {
        intent.putExtra("closeAndroidQChangeVideoWH", value);
        return this;
    }

    public PictureSelectionModel closeAndroidQChangeWH(boolean value) {
        intent.putExtra("closeAndroidQChangeWH", value);
        return this;
    }

    public PictureSelectionModel cutOutQuality(int value) {
        intent.putExtra("cutOutQuality", value);
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean value) {
        intent.putExtra("freeStyleCropEnabled", value);
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean value) {
        intent.putExtra("hideBottomControls", value);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int value) {
        intent.putExtra("imageSpanCount", value);
        return this;
    }

    public PictureSelectionModel isAndroidQTransform(boolean value) {
        intent.putExtra("isAndroidQTransform", value);
        return this;
    }

    public PictureSelectionModel isCamera(boolean value) {
        intent.putExtra("isCamera", value);
        return this;
    }

    public PictureSelectionModel isCompress(boolean value) {
        intent.putExtra("isCompress", value);
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean value) {
        intent.putExtra("isEnableCrop", value);
        return this;
    }

    public PictureSelectionModel isEnablePreviewAudio(boolean value) {
        intent.putExtra("isEnablePreviewAudio", value);
        return this;
    }

    public PictureSelectionModel isGif(boolean value) {
        intent.putExtra("isGif", value);
        return this;
    }

    public PictureSelectionModel isMaxSelectEnabledMask(boolean value) {
        intent.putExtra("isMaxSelectEnabledMask", value);
        return this;
    }

    public PictureSelectionModel isMultipleRecyclerAnimation(boolean value) {
        intent.putExtra("isMultipleRecyclerAnimation", value);
        return this;
    }

    public PictureSelectionModel isMultipleSkipCrop(boolean value) {
        intent.putExtra("isMultipleSkipCrop", value);
        return this;
    }

    public PictureSelectionModel isOriginalImageControl(boolean value) {
        intent.putExtra("isOriginalImageControl", value);
        return this;
    }

    public PictureSelectionModel isPreviewEggs(boolean value) {
        intent.putExtra("isPreviewEggs", value);
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean value) {
        intent.putExtra("isPreviewImage", value);
        return this;
    }

    public PictureSelectionModel isPreviewVideo(boolean value) {
        intent.putExtra("isPreviewVideo", value);
        return this;
    }

    public PictureSelectionModel isReturnEmpty(boolean value) {
        intent.putExtra("isReturnEmpty", value);
        return this;
    }

    public PictureSelectionModel isSingleDirectReturn(boolean value) {
        // Recorded as passed, whatever selectionMode is. The library keeps it only when single
        // selection mode is already set, and it then also turns off the original-image control.
        intent.putExtra("isSingleDirectReturn", value);
        return this;
    }

    public PictureSelectionModel isWeChatStyle(boolean value) {
        intent.putExtra("isWeChatStyle", value);
        return this;
    }

    public PictureSelectionModel isWithVideoImage(boolean value) {
        intent.putExtra("isWithVideoImage", value);
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean value) {
        intent.putExtra("isZoomAnim", value);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int value) {
        intent.putExtra("maxSelectNum", value);
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int value) {
        intent.putExtra("maxVideoSelectNum", value);
        return this;
    }

    public PictureSelectionModel minSelectNum(int value) {
        intent.putExtra("minSelectNum", value);
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int value) {
        intent.putExtra("minimumCompressSize", value);
        return this;
    }

    public PictureSelectionModel queryMaxFileSize(float value) {
        intent.putExtra("queryMaxFileSize", value);
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int value) {
        intent.putExtra("recordVideoSecond", value);
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean value) {
        intent.putExtra("rotateEnabled", value);
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean value) {
        intent.putExtra("scaleEnabled", value);
        return this;
    }

    public PictureSelectionModel selectionMode(int value) {
        intent.putExtra("selectionMode", value);
        return this;
    }

    public PictureSelectionModel setRecyclerAnimationMode(int value) {
        intent.putExtra("setRecyclerAnimationMode", value);
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int value) {
        intent.putExtra("setRequestedOrientation", value);
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean value) {
        intent.putExtra("showCropFrame", value);
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean value) {
        intent.putExtra("showCropGrid", value);
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean value) {
        intent.putExtra("synOrAsy", value);
        return this;
    }

    public PictureSelectionModel theme(int value) {
        intent.putExtra("theme", value);
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int value) {
        intent.putExtra("videoMaxSecond", value);
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public PictureSelectionModel setPictureUIStyle(PictureSelectorUIStyle style) {
        // Kept in a field that nothing here passes on, so the style has no effect in this stub,
        // unlike the library, which applies it to the picker's screens.
        uiStyle = style;
        return this;
    }

    /** The media the picker starts with (offered, all checked). */
    public PictureSelectionModel selectionData(List<LocalMedia> selectionData) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MEDIA, new ArrayList<>(selectionData));
        return this;
    }

    /** Starts the picker for a result; read it with PictureSelector.obtainMultipleResult. */
    public void forResult(int requestCode) {
        PictureSelectorActivity.imageEngine = imageEngine;
        PictureSelectorActivity.resultListener = null;
        selector.startActivityForResult(intent, requestCode);
    }

    /** Starts the picker; its answer goes to the listener when the picker closes. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelectorActivity.imageEngine = imageEngine;
        PictureSelectorActivity.resultListener = listener;
        selector.startActivity(intent);
    }
}

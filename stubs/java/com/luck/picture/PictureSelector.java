/*
 * Stand-in for PictureSelector v2 (com.luck.picture, the package the app imports; the served v2 is com.luck.picture.lib):
 * starts the picker (openGallery ... forResult) or its preview from an Activity or a Fragment, and
 * reads the picker's result Intent.
 */
package com.luck.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.engine.ImageEngine;
import com.luck.picture.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;
    private final Fragment fragment;
    private int themeStyle;
    private int requestedOrientation = -1;
    private boolean notPreviewDownload;
    private ImageEngine imageEngine;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    public PictureSelector themeStyle(int themeStyle) {
        this.themeStyle = themeStyle;
        return this;
    }

    public PictureSelector setRequestedOrientation(int requestedOrientation) {
        this.requestedOrientation = requestedOrientation;
        return this;
    }

    public PictureSelector isNotPreviewDownload(boolean notPreviewDownload) {
        this.notPreviewDownload = notPreviewDownload;
        return this;
    }

    public PictureSelector imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /** Shows medias[position] full screen. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        PictureSelectorActivity.imageEngine = imageEngine;
        startActivity(previewIntent()
                .putExtra(PictureSelectorActivity.EXTRA_MEDIA, new ArrayList<>(medias))
                .putExtra(PictureSelectorActivity.EXTRA_POSITION, position));
    }

    /** Plays the video at path full screen. */
    public void externalPictureVideo(String path) {
        startActivity(previewIntent().putExtra(PictureSelectorActivity.EXTRA_VIDEO_PATH, path));
    }

    private Intent previewIntent() {
        return new Intent(context(), PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MODE, PictureSelectorActivity.MODE_PREVIEW)
                .putExtra("theme", themeStyle)
                .putExtra("setRequestedOrientation", requestedOrientation)
                .putExtra("isNotPreviewDownload", notPreviewDownload);
    }

    /** The media a picker result Intent carries (empty when there are none). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The list is read as a Serializable extra, the way putIntentResult writes it, whereas the
        // library's LocalMedia is Parcelable and its result list travels as a Parcelable array
        // list.
        List<LocalMedia> result = data == null ? null
                : (List<LocalMedia>) data.getSerializableExtra(PictureSelectorActivity.EXTRA_RESULT);
        return result != null ? result : new ArrayList<>();
    }

    /** The result Intent the picker answers with. */
    public static Intent putIntentResult(List<LocalMedia> medias) {
        return new Intent().putExtra(PictureSelectorActivity.EXTRA_RESULT, new ArrayList<>(medias));
    }

    Context context() {
        return activity != null ? activity : fragment.requireContext();
    }

    void startActivity(Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            fragment.startActivity(intent);
        }
    }

    void startActivityForResult(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}

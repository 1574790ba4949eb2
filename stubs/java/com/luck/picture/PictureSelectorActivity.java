/*
 * Stand-in for PictureSelector v2 (com.luck.picture, the package the app imports; the served v2 is com.luck.picture.lib):
 * the picker screen, kept minimal. In pick mode it lists as check boxes the media given in its
 * Intent (EXTRA_MEDIA, a Serializable ArrayList<LocalMedia>; selectionData puts the caller's earlier
 * pick there), checked, then the device's other photos (and videos unless chooseMode is image) from
 * the DCIM, Pictures and Movies folders, newest first, unchecked. OK (id android.R.id.button1)
 * answers RESULT_OK with the checked ones (see PictureSelector.putIntentResult) and hands them to
 * the forResult listener. Before answering, when the caller asked for them, each chosen image gets a crop (isEnableCrop: a
 * centred square, a JPEG at cutOutQuality, default 90; a multiple selection with isMultipleSkipCrop
 * skips it, as its user may) and a compressed copy (isCompress: a JPEG at quality 60 of the crop or
 * the original, unless the file is under minimumCompressSize KB), both in the cache folder, with
 * cut/cutPath and compressed/compressPath filled in.
 * Cancel (android.R.id.button2) or Back answers RESULT_CANCELED and calls the listener's onCancel.
 * In preview mode it shows media EXTRA_POSITION of EXTRA_MEDIA through the ImageEngine, or plays
 * EXTRA_VIDEO_PATH. The extras "theme" and "setRequestedOrientation" are applied.
 */
package com.luck.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.VideoView;

import com.luck.picture.config.PictureMimeType;
import com.luck.picture.engine.ImageEngine;
import com.luck.picture.entity.LocalMedia;
import com.luck.picture.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_MEDIA = "media";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_VIDEO_PATH = "videoPath";
    public static final String EXTRA_RESULT = "extra_result_media";
    public static final int MODE_PICK = 0;
    public static final int MODE_PREVIEW = 1;

    static ImageEngine imageEngine;
    static OnResultCallbackListener<LocalMedia> resultListener;

    private final List<CheckBox> checkBoxes = new ArrayList<>();
    private List<LocalMedia> media;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra("theme", 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra("setRequestedOrientation", -1));
        media = (List<LocalMedia>) getIntent().getSerializableExtra(EXTRA_MEDIA);
        if (media == null) {
            media = new ArrayList<>();
        }
        if (getIntent().getIntExtra(EXTRA_MODE, MODE_PICK) == MODE_PREVIEW) {
            String videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
            if (videoPath != null) {
                VideoView videoView = new VideoView(this);
                setContentView(videoView);
                videoView.setVideoPath(videoPath);
                videoView.start();
            } else {
                ImageView imageView = new ImageView(this);
                setContentView(imageView);
                imageEngine.loadImage(this, media.get(getIntent().getIntExtra(EXTRA_POSITION, 0)).getPath(), imageView);
            }
            return;
        }
        int selected = media.size();
        media = new ArrayList<>(media);
        List<String> paths = new ArrayList<>();
        for (LocalMedia item : media) {
            paths.add(item.getPath());
        }
        // Gathers media by walking the DCIM, Pictures and Movies folders, where PictureSelector v2
        // queries MediaStore.
        for (LocalMedia found : deviceMedia(getIntent().getIntExtra("chooseMode", PictureMimeType.ofAll()))) {
            if (!paths.contains(found.getPath())) {
                media.add(found);
            }
        }
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (LocalMedia item : media) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(item.getPath());
            checkBox.setChecked(checkBoxes.size() < selected);
            checkBoxes.add(checkBox);
            list.addView(checkBox);
        }
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> answer(true));
        list.addView(ok);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> answer(false));
        list.addView(cancel);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    private void cropAndCompress(LocalMedia item) {
        boolean crop = getIntent().getBooleanExtra("isEnableCrop", false) && !item.isCut()
                && !(getIntent().getIntExtra("selectionMode", 2) == 2 && getIntent().getBooleanExtra("isMultipleSkipCrop", false));
        if (crop) {
            Bitmap picture = BitmapFactory.decodeFile(item.getPath());
            int side = Math.min(picture.getWidth(), picture.getHeight());
            // A fixed centred square with no crop screen, where PictureSelector v2 lets the user
            // crop in uCrop.
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            item.setCutPath(writeJpeg(square, getIntent().getIntExtra("cutOutQuality", 90), "crop"));
            item.setCut(true);
            item.setWidth(side);
            item.setHeight(side);
        }
        String source = item.isCut() ? item.getCutPath() : item.getPath();
        if (getIntent().getBooleanExtra("isCompress", false) && !item.isCompressed()
                && new File(source).length() / 1024 >= getIntent().getIntExtra("minimumCompressSize", 0)) {
            // A plain JPEG at quality 60, where PictureSelector v2 compresses through Luban.
            item.setCompressPath(writeJpeg(BitmapFactory.decodeFile(source), 60, "compress"));
            item.setCompressed(true);
        }
    }

    private String writeJpeg(Bitmap bitmap, int quality, String kind) {
        File file = new File(getCacheDir(), "picture_" + kind + "_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file.getAbsolutePath();
    }

    private static List<LocalMedia> deviceMedia(int chooseMode) {
        List<File> files = new ArrayList<>();
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES}) {
            collect(Environment.getExternalStoragePublicDirectory(folder), files);
        }
        files.sort(Comparator.comparingLong(File::lastModified).reversed());
        List<LocalMedia> found = new ArrayList<>();
        for (File file : files) {
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            boolean video = PictureMimeType.isHasVideo(mimeType);
            if (mimeType == null || !(video || mimeType.startsWith("image")) || (video && chooseMode == PictureMimeType.ofImage())) {
                continue;
            }
            LocalMedia item = new LocalMedia();
            item.setPath(file.getAbsolutePath());
            item.setRealPath(file.getAbsolutePath());
            item.setMimeType(mimeType);
            item.setChooseModel(chooseMode);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            item.setWidth(Math.max(bounds.outWidth, 0));
            item.setHeight(Math.max(bounds.outHeight, 0));
            found.add(item);
        }
        return found;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                collect(children[i], files);
            } else {
                files.add(children[i]);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getIntExtra(EXTRA_MODE, MODE_PICK) == MODE_PICK) {
            answer(false);
        } else {
            finish();
        }
    }

    private void answer(boolean ok) {
        OnResultCallbackListener<LocalMedia> listener = resultListener;
        resultListener = null;
        if (ok) {
            List<LocalMedia> chosen = new ArrayList<>();
            for (int i = 0; i < media.size(); i++) {
                if (checkBoxes.get(i).isChecked()) {
                    chosen.add(media.get(i));
                }
            }
            for (LocalMedia item : chosen) {
                if (item.getMimeType() != null && item.getMimeType().startsWith("image")) {
                    cropAndCompress(item);
                }
            }
            setResult(RESULT_OK, PictureSelector.putIntentResult(chosen));
            if (listener != null) {
                listener.onResult(chosen);
            }
        } else {
            setResult(RESULT_CANCELED);
            if (listener != null) {
                listener.onCancel();
            }
        }
        finish();
    }
}

/*
 * Shows the media a user has picked as a grid and uploads each item to Qiniu cloud storage,
 * reporting the results through an OnUploaded callback. When the data list is shorter than
 * selectMax, a trailing add cell opens the picture selector, and the selector's result replaces
 * the whole list. addLocalMedias starts an upload for every item that is neither uploading nor
 * uploaded, and retryUpload restarts a single item. Each upload first fetches a token from the
 * server, then streams progress into the row and records a FileUploadBean on success. The item's
 * upload status (0 uploading, 1 success, 2 failed) is shared by the binding code,
 * checkUploadFinished and the upload callbacks, and a delete marks the item cancelled so its
 * in-flight upload can stop.
 */
package com.teltenor.you.uchengdu.view.ui.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltenor.you.uchengdu.AndroidApplication;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.config.Constant;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Network;
import com.teltenor.you.uchengdu.net.callbck.JsonCallback;
import com.teltenor.you.uchengdu.net.config.ResponseBean;
import com.teltenor.you.uchengdu.utils.GlideEngine;
import com.teltenor.you.uchengdu.view.ui.adapter.listener.DragListener;
import com.teltenor.you.uchengdu.view.viewmoudle.FileUploadBean;
import com.teltenor.you.uchengdu.view.viewmoudle.SelectMedia;
import com.teltenor.you.uchengdu.widget.popup.ConfirmPopupView;
import com.luck.picture.PictureSelectionModel;
import com.luck.picture.PictureSelector;
import com.luck.picture.config.PictureMimeType;
import com.luck.picture.entity.LocalMedia;
import com.luck.picture.listener.OnResultCallbackListener;
import com.luck.picture.style.PictureSelectorUIStyle;
import com.luck.picture.tools.DateUtils;
import com.luck.picture.tools.SdkVersionUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over SelectMedia items, where one extra add cell may follow the data rows; that
 * cell has no element in getData().
 */
public class PubPicAdapter extends BaseMultiItemQuickAdapter<SelectMedia, ImageLoaderViewHolder> {
    /**
     * TYPE_CAMERA is the view type of the trailing add cell and TYPE_PICTURE the type of every
     * data row; both types inflate the same layout.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    public static final String TAG = "PictureSelector";

    private DragListener mDragListener;
    private ItemTouchHelper mItemTouchHelper;

    private boolean needScaleBig = true;
    private boolean needScaleSmall = true;
    private boolean isUpward = false;
    /**
     * Upper bound on how many items the grid holds; once the list reaches it, getItemCount drops
     * the add cell.
     */
    private int selectMax = Constant.Media.MAX_IMAGE_COUNT;
    /**
     * Created on the first successful token response and reused by every later upload.
     */
    private UploadManager uploadManager;
    /**
     * Host that opens the picker and the previews; only an Activity or a Fragment is handled when
     * it is used.
     */
    Object from;

    /**
     * Both view types are registered with one layout, and convert tells them apart only by view
     * type.
     */
    public PubPicAdapter(List<SelectMedia> data, Object from, String type) {
        super(data);
        this.from = from;
        this.from = from;
        addItemType(TYPE_CAMERA, R.layout.gv_filter_image);
        addItemType(TYPE_PICTURE, R.layout.gv_filter_image);
    }

    /**
     * The add cell sits one past the last data index, so position getData().size() is the only
     * position that matches.
     */
    private boolean isShowAddItem(int position) {
        /**
         * 数据之后的最后一个位置为添加按钮
         */
        return position == getData().size();
    }

    /**
     * Adds one cell for the add button while there is room; with selectMax 9 and 3 items the grid
     * shows 4 cells, and with 9 items it shows 9.
     */
    @Override
    public int getItemCount() {
        if (getData().size() < selectMax) {
            return getData().size() + 1;
        } else {
            return getData().size();
        }
    }

    /**
     * The type follows the position alone, so the add cell is always last and every earlier
     * position maps to a data row.
     */
    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    /**
     * Binds the add cell or a media row by the holder's view type and wires up the click handlers
     * for that row.
     */
    @Override
    protected void convert(ImageLoaderViewHolder helper, SelectMedia item) {
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case TYPE_CAMERA: {
                helper.setVisible(R.id.iv_del, false);
                helper.setImageResource(R.id.fiv, R.drawable.ic_add_pic);
                // The picker opens only after the user confirms the size and length limits in the
                // popup; cancelling does nothing.
                helper.setOnClickListener(R.id.fiv, v -> {

                    new ConfirmPopupView(mContext, "温馨提示", "仅支持上传 \"10M大小\" 以内图片及 \"30秒时长、100M大小\" 以内视频哦", new ConfirmPopupView.OnClickListener() {
                        @Override
                        public void onConfirm() {
                            // The selector is built from the host Activity or Fragment held in
                            // from.
                            PictureSelectionModel model = null;
                            if (from instanceof Activity) {
                                model = PictureSelector.create((Activity) from).openGallery(PictureMimeType.ofAll());
                            } else if (from instanceof Fragment) {
                                model = PictureSelector.create((Fragment) from).openGallery(PictureMimeType.ofAll());
                            }
                            // The current items are passed in through selectionData, so the
                            // selector returns the full new selection rather than only additions;
                            // videos are limited to 30 seconds and one per selection, and the
                            // total count to Constant.Media.MAX_IMAGE_COUNT.
                            model.selectionMode(PictureMimeType.ofAll())
                                    .theme(R.style.picture_WeChat_style)
                                    .isAndroidQTransform(true)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .isWeChatStyle(true)
                                    .isPreviewVideo(true)
                                    .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
                                    .setRecyclerAnimationMode(-1)
                                    .isMaxSelectEnabledMask(true)
                                    .imageSpanCount(4)
                                    .scaleEnabled(true)
                                    .rotateEnabled(false)
                                    .isReturnEmpty(true)
                                    .closeAndroidQChangeWH(true)
                                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .isOriginalImageControl(true)
                                    .selectionMode(2)
                                    .isSingleDirectReturn(false)
                                    .isPreviewImage(true)
                                    .isPreviewVideo(true)
                                    .isEnablePreviewAudio(false)
                                    .isCamera(true)
                                    .isMultipleSkipCrop(true)
                                    .isMultipleRecyclerAnimation(true)
                                    .isZoomAnim(true)
                                    .synOrAsy(false)
                                    .isGif(false)
                                    .freeStyleCropEnabled(true)
                                    .circleDimmedLayer(false)
                                    .hideBottomControls(true)
                                    .showCropFrame(true)
                                    .showCropGrid(false)
                                    .selectionData(getLocalMedias())
                                    .videoMaxSecond(30)
                                    .recordVideoSecond(30)
                                    .isCompress(true)
                                    .maxSelectNum(Constant.Media.MAX_IMAGE_COUNT)
                                    .minSelectNum(0)
                                    .maxVideoSelectNum(1)
                                    .isWithVideoImage(false)
                                    .isEnableCrop(true)
                                    .isPreviewEggs(true)
                                    .cutOutQuality(100)
                                    .minimumCompressSize(10240)
                                    .queryMaxFileSize(100f)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // The LocalMedia results are turned into SelectMedia
                                            // objects through a JSON round trip, which copies the
                                            // fields whose names match.
                                            JSONArray json = JSON.parseArray(JSON.toJSONString(result));
                                            List<SelectMedia> selectMediaList = json.toJavaList(SelectMedia.class);
                                            // The result replaces the whole list; since
                                            // isReturnEmpty is on, confirming with nothing
                                            // selected leaves the grid empty apart from the add
                                            // cell.
                                            setNewData(selectMediaList);
                                            if (handler == null) {
                                                handler = new Handler();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {

                        }

                    }).showPopupWindow();
                });
            }
            break;
            // Binds one selected media row: a thumbnail or duration label, the delete, preview and
            // retry handlers.
            case TYPE_PICTURE: {
                Logger.d("getMimeType--------------------" + item.getMimeType());
                Logger.d("getMimeType--------------------" + item.getWidth());
                Logger.d("getMimeType--------------------" + item.getHeight());

                // The position is read when the tap happens, not at bind time, so it follows rows
                // that moved after earlier deletions.
                helper.setOnClickListener(R.id.iv_del, v -> delete(helper.getAdapterPosition()));

                // The media captured here is used by the preview listener below, so the row must
                // be rebound after positions shift for a tap to preview the right item.
                SelectMedia media = getData().get(helper.getAdapterPosition());
                if (media == null || TextUtils.isEmpty(media.getPath())) {
                    return;
                }
                int chooseModel = media.getChooseModel();
                String path = "";
                // Picks the path to display: a cut but uncompressed image uses the cut path,
                // anything compressed uses the compressed path, and all others use the original; a
                // cut and compressed image shows the compressed file.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                } else {
                    // 原图
                    path = media.getPath();
                }

                Log.i(TAG, "原图地址::" + media.getPath());
                if (media.isCut()) {
                    Log.i(TAG, "裁剪地址::" + media.getCutPath());
                }
                if (media.isCompressed()) {
                    Log.i(TAG, "压缩地址::" + media.getCompressPath());
                    Log.i(TAG, "压缩后文件大小::" + new File(media.getCompressPath()).length() / 1024 + "k");
                }
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    Log.i(TAG, "Android Q特有地址::" + media.getAndroidQToPath());
                }
                if (media.isOriginal()) {
                    Log.i(TAG, "是否开启原图功能::" + true);
                    Log.i(TAG, "开启原图功能后地址::" + media.getOriginalPath());
                }
                long duration = media.getDuration();
                // The duration label shows for video MIME types; audio forces it on with the audio
                // icon, while all other rows use the video icon.
                helper.setVisible(R.id.tv_duration, PictureMimeType.isHasVideo(media.getMimeType()));
                if (chooseModel == PictureMimeType.ofAudio()) {
                    helper.setVisible(R.id.tv_duration, true);
                    ((TextView) helper.getView(R.id.tv_duration)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.picture_icon_audio, 0, 0, 0);
                } else {
                    ((TextView) helper.getView(R.id.tv_duration)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.picture_icon_video, 0, 0, 0);
                }
                helper.setText(R.id.tv_duration, DateUtils.formatDurationTime(duration));
                // Audio rows get no thumbnail load.
                if (chooseModel != PictureMimeType.ofAudio()) {
                    // A content URI is loaded as a Uri only when it points at the untouched
                    // original; cut or compressed outputs are loaded as plain path strings.
                    RequestBuilder<?> req = Glide.with(AndroidApplication.getAppContext())
                            .load(PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed() ? Uri.parse(path) : path)
                            .centerCrop()
                            .placeholder(R.color.app_color_f6);
                    req.diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) helper.getView(R.id.fiv));
                }


                /**
                 * 预览
                 */
                helper.setOnClickListener(R.id.fiv, v -> {
                    // Taps are ignored while the list is empty.
                    if (getData().size() > 0) {
                        int pictureType = PictureMimeType.getMimeType(media.getMimeType());
                        PictureSelector selector = null;
                        if (from instanceof Activity) {
                            selector = PictureSelector.create((Activity) from);
                        } else if (from instanceof Fragment) {
                            selector = PictureSelector.create((Fragment) from);
                        }
                        // The selector's file type decides the preview: 2 plays a video, 3 (audio)
                        // does nothing, and any other value opens the image preview.
                        switch (pictureType) {
                            // The Android Q copy of the file is played when one exists, otherwise
                            // the original path.
                            case 2:
                                // 预览视频
                                selector
                                        .themeStyle(R.style.picture_default_style)
                                        .externalPictureVideo(
                                                TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                                break;
                            case 3:
                                // 预览音频
                                break;
                            // The whole list is handed to the preview, starting at this row's
                            // position, so the user can swipe through the other items.
                            default:
                                // 预览图片
                                selector
                                        .themeStyle(R.style.picture_default_style)
                                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                        .isNotPreviewDownload(true)
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .openExternalPreview(helper.getAdapterPosition(), getLocalMedias());
                                break;
                        }
                    }
                });

                // Retry reuses the callback last given to addLocalMedias.
                helper.setOnClickListener(R.id.img_retry, v -> {
                    retryUpload(helper.getAdapterPosition());
                });
                if (handler == null) {
                    handler = new Handler();
                }
            }
            break;
        }
    }

    /**
     * Converts the current items back into the selector's LocalMedia type by a JSON round trip;
     * the selector calls and the preview use it, and it returns an empty list when there is no
     * data.
     */
    final List<LocalMedia> getLocalMedias() {
        List<SelectMedia> selectMedias = getData();
        if (selectMedias != null) {
            JSONArray json = JSON.parseArray(JSON.toJSONString(selectMedias));
            return json.toJavaList(LocalMedia.class);
        }
        return new ArrayList<>();
    }

    Handler handler;

    /**
     * Set by addLocalMedias and used by retryUpload, so a retry reports to the same listener as
     * the first upload.
     */
    private OnUploaded lastOnUploaded;

    /**
     * item被删除
     */
    public void delete(int position) {
        // Positions at or past the data size, including the add cell and NO_POSITION, are ignored.
        try {
            if (position != RecyclerView.NO_POSITION && getData().size() > position) {
                // Marking the item cancelled before removing it makes the cancellation signal of
                // its running upload return true, and callbacks that arrive later no longer find
                // it by identity.
                getData().get(position).setCancelled(true);
                getData().remove(position);
                notifyItemRemoved(position);
                // A full grid shows no add button; the removal brings it back at the end.
                if (getData().size() == selectMax - 1) {
                    notifyItemInserted(getData().size());
                }
                // Rebinds the rows from the removed position onward so the media each of them
                // captured matches its new position.
                notifyItemRangeChanged(position, getData().size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the item from the list without notifying the RecyclerView, so the caller has to
     * refresh the view.
     */
    @Override
    public void remove(int position) {
        if (getData() != null && position < getData().size()) {
            getData().remove(position);
        }
    }

    public void retryUpload(int position) {
        // Only positions of data items are accepted.
        if (!(getData() != null && position < getData().size())) {
            return;
        }
        // The item is marked as uploading (0) and uploaded again with the callback last passed
        // to addLocalMedias.
        SelectMedia media = getData().get(position);
        media.setUploadStatus(0);
        // A full refresh rebinds every row.
        notifyDataSetChanged();
        if (lastOnUploaded != null) {
            // Same path priority as in addLocalMedias.
            String realPath = media.isCompressed() ? media.getCompressPath() : media.isCut() ? media.getCutPath() : media.getRealPath();
            uploadQiNiu(realPath, position, lastOnUploaded);
        }
    }

    /**
     * Applies an upload status to one row's progress text, retry icon and delete icon.
     */
    private void showUploadStatus(BaseViewHolder baseViewHolder, int upLoadStatus) {
        // item不在屏幕上时没有ViewHolder
        if (baseViewHolder == null) {
            return;
        }
        // Uploading shows progress and hides delete and retry; success hides progress and retry
        // and shows delete; failure shows delete and retry and hides progress; any other value
        // leaves the row unchanged.
        switch (upLoadStatus) {
            case 0:
                baseViewHolder.setVisible(R.id.txt_upload_progress, true);
                baseViewHolder.setVisible(R.id.img_retry, false);
                baseViewHolder.setVisible(R.id.iv_del, false);
                break;
            case 1:
                baseViewHolder.setGone(R.id.txt_upload_progress, false);
                baseViewHolder.setVisible(R.id.img_retry, false);
                baseViewHolder.setVisible(R.id.iv_del, true);
                break;
            case 2:
                baseViewHolder.setVisible(R.id.iv_del, true);
                baseViewHolder.setGone(R.id.txt_upload_progress, false);
                baseViewHolder.setVisible(R.id.img_retry, true);
                break;
        }
    }

    /**
     * Records progress for the item at fileIndex and, if its row is on screen, shows it as a
     * percentage; for example, progress 37 shows "37%".
     */
    public void showProgress(int fileIndex, int progress) {
        if (mData.size() > fileIndex) {
            Logger.d("正在上传,,showProgress------" + progress);
            mData.get(fileIndex).setUploadStatus(0);
            mData.get(fileIndex).setProgress(progress);
            BaseViewHolder baseViewHolder = (BaseViewHolder) getRecyclerView().findViewHolderForAdapterPosition(fileIndex);
            if (baseViewHolder != null) {
                // Items whose getType() is 1 keep the progress text hidden; all others show it.
                if (mData.get(fileIndex).getType() == 1) {
                    baseViewHolder.setGone(R.id.txt_upload_progress, false);
                } else {
                    baseViewHolder.setGone(R.id.txt_upload_progress, true);
                    baseViewHolder.setText(R.id.txt_upload_progress, progress + "%");
                }
            }
        }
    }

    /**
     * @return int 0:上传中 1:成功 2:失败
     */
    public int checkUploadFinished() {
        // Scans in list order and returns at the first item that is neither uploaded nor a
        // TYPE_CAMERA item: 0 if it is uploading, 2 if it failed. For example, statuses [1, 2, 0]
        // give 2 and [1, 0, 2] give 0. An empty list, or one where all items succeeded, gives 1,
        // and items with any other status are skipped.
        for (int i = 0; i < getData().size(); i++) {
            int itemType = getData().get(i).getItemType();
            if (itemType == TYPE_CAMERA || getData().get(i).getUploadStatus() == 1) {
                continue;
            }
            if (getData().get(i).getUploadStatus() == 0) {
                return 0;
            } else if (getData().get(i).getUploadStatus() == 2) {
                return 2;
            } else if (mData.get(i).getUploadStatus() == 2) {
                return 2;
            }
        }
        return 1;
    }

    /**
     * Uploads one file in two steps: a server request for an upload token and CDN prefix, then the
     * Qiniu put with progress and cancel hooks. Failure at either step marks the item failed.
     */
    private void uploadQiNiu(String path, int fileIndex, OnUploaded onUploaded) {
        // The item is captured here, and its current position is looked up whenever a callback runs.
        SelectMedia uploadMedia = getData().get(fileIndex);
        // Every upload asks for a new token before sending.
        Network.getInstance().post(Api.QINIUTOKEN).execute(new JsonCallback<ResponseBean<JSONObject>>() {
            @Override
            public void onSuccess(Response<ResponseBean<JSONObject>> response) {
                if (response != null && response.body() != null && response.body().getData() != null) {
                    // The token authorizes the put, and cdn_url is the prefix joined to the
                    // returned key to form the public URL.
                    String token = response.body().getData().getString("token");
                    String bucket = response.body().getData().getString("cdn_url");
                    Configuration configuration = new Configuration.Builder().build();
                    if (uploadManager == null) {
                        uploadManager = new UploadManager(configuration);
                    }
                    // Progress arrives as a fraction and becomes a whole percent, so 0.5 shows 50;
                    // the cancellation signal reads the item's cancelled flag, which delete sets.
                    UploadOptions opts = new UploadOptions(null, null, true,
                            (key, percent) -> {
                                int index = indexOfMedia(uploadMedia);
                                if (index >= 0) {
                                    showProgress(index, (int) (percent * 100));
                                }
                            }, () -> {
                        return uploadMedia.isCancelled();
                    });
                    File file = new File(path);
                    // The object key is the file name with the current millisecond time appended,
                    // so two uploads of the same file get different keys.
                    uploadManager.put(file, file.getName() + System.currentTimeMillis(), token, (key,
                                                                                                info, json) -> {
                        // The item was captured when the upload started, and its current position
                        // is looked up here, so results reach the same item after rows move.
                        int currentIndex = indexOfMedia(uploadMedia);
                        BaseViewHolder baseViewHolder = currentIndex < 0 ? null : (BaseViewHolder) getRecyclerView().findViewHolderForAdapterPosition(currentIndex);
                        // Only a result that Qiniu reports as OK builds the upload bean; any other
                        // result marks the item failed.
                        if (info.isOK()) {
                            try {
                                // An item deleted during the upload has no position left, so its
                                // result is dropped and no callback runs.
                                if (currentIndex < 0) {
                                    return;
                                }
                                FileUploadBean fileUploadBean = new FileUploadBean();
                                fileUploadBean.setKey(json.getString("key"));
                                fileUploadBean.setHash(json.getString("hash"));
                                fileUploadBean.setWidth(uploadMedia.getWidth());
                                fileUploadBean.setHeight(uploadMedia.getHeight());
                                // Images get type 0 and use the file URL as their thumb, videos
                                // get type 1; with prefix P and key K both URLs start with P
                                // followed by K.
                                if (uploadMedia.getMimeType().contains("image")) {
                                    fileUploadBean.setType(0);
                                    fileUploadBean.setUrl(bucket + json.getString("key"));
                                    fileUploadBean.setThumb(bucket + json.getString("key"));
                                } else if (uploadMedia.getMimeType().contains("video")) {
                                    fileUploadBean.setType(1);
                                    fileUploadBean.setUrl(bucket + json.getString("key"));
                                    // For video, the url is the plain key URL, while thumb carries
                                    // a frame-snapshot query: frame at offset 1, width 340.
                                    fileUploadBean.setThumb(bucket + json.getString("key") + "?vframe/jpg/offset/1/w/340");
                                }
                                uploadMedia.setUploadStatus(1);
                                // The bean is attached whenever the row is off screen or is a
                                // media row.
                                if (baseViewHolder == null || baseViewHolder.getItemViewType() == TYPE_PICTURE) {
                                    uploadMedia.setFileUploadBean(fileUploadBean);
                                }
                                if (baseViewHolder != null) {
                                    baseViewHolder.setGone(R.id.txt_upload_progress, false);
                                }
                                // After the status is shown, the listener gets the overall result
                                // from checkUploadFinished and the JSON of every item's bean.
                                showUploadStatus(baseViewHolder, 1);
                                //检查是否上传成功
                                onUploaded.upLoaded(checkUploadFinished(), getFileJsons());
                            } catch (Exception e) {
                            }
                        } else {
                            // Failures are matched to the item itself rather than to the index it
                            // had when the upload started.
                            markUploadFailed(uploadMedia);
                        }
                    }, opts);
                } else {
                    // A token response without a body or data cannot start the put, so the item is
                    // marked failed.
                    markUploadFailed(uploadMedia);
                }
            }

            // A failed token request also marks the item failed and shows the retry icon.
            @Override
            public void onError(Response<ResponseBean<JSONObject>> response) {
                super.onError(response);
                markUploadFailed(uploadMedia);
            }
        });
    }

    /**
     * Uploads through the app's own server instead of Qiniu and applies every result by the index
     * given at the start.
     */
    private void uploadToSlfServer(String path, int fileIndex, OnUploaded onUploaded) {
        if (path == null) return;
        Logger.d("正在上传" + fileIndex + "------" + path);

        File file = new File(path);
        // A file of the same name in the cache directory is sent if one exists; otherwise the
        // original file is sent.
        File compressedFile = new File(mContext.getCacheDir(), file.getName());
        if (!compressedFile.exists()) {
            compressedFile = file;
        }
        // Nothing is sent when the original file does not exist, even if a cached copy does.
        if (!file.exists()) {
            return;
        }
        Network.getInstance().upLoadFile(compressedFile).execute(new JsonCallback<ResponseBean<FileUploadBean>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileUploadBean>> response) {
                Logger.d("正在上传,,onSuccess" + fileIndex + "------" + path);
                // The result is applied only while the index is still within the list, and it
                // lands on whichever item now holds that index.
                if (getData() != null && getData().size() > fileIndex) {
                    BaseViewHolder baseViewHolder = (BaseViewHolder) getRecyclerView().findViewHolderForAdapterPosition(fileIndex);
                    showUploadStatus(baseViewHolder, 1);
                    FileUploadBean fileUploadBean = response.body().getData();
                    getData().get(fileIndex).setUploadStatus(1);
                    // The holder is null when the row is off screen, and the bean is attached in
                    // that case too.
                    if (baseViewHolder == null || baseViewHolder.getItemViewType() == TYPE_PICTURE) {
                        getData().get(fileIndex).setFileUploadBean(fileUploadBean);
                    }
                    if (baseViewHolder != null) {
                        baseViewHolder.setGone(R.id.txt_upload_progress, false);
                    }
                }
                //检查是否上传成功
                onUploaded.upLoaded(checkUploadFinished(), getFileJsons());
            }

            @Override
            public void onError(Response<ResponseBean<FileUploadBean>> response) {
                super.onError(response);
                Logger.d("正在上传,,onError" + fileIndex + "------" + path);
                // Indexes past the end of the list are ignored, so an error for an item that was
                // removed does not touch the grid.
                if (!(mData != null && mData.size() > fileIndex)) {
                    return;
                }
                mData.get(fileIndex).setUploadStatus(2);
                BaseViewHolder baseViewHolder = (BaseViewHolder) getRecyclerView().findViewHolderForAdapterPosition(fileIndex);
                showUploadStatus(baseViewHolder, 2);

            }

            // Every progress event sets the item back to uploading before the percentage is shown.
            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
                if (mData != null && mData.size() > fileIndex) {
                    mData.get(fileIndex).setUploadStatus(0);
                }
                showProgress(fileIndex, (int) (progress.fraction * 100));
            }
        });
    }

    /**
     * Matches by reference, not equals, so it finds the same object even after rows moved; it
     * returns -1 once the item was removed or the list was replaced.
     */
    private int indexOfMedia(SelectMedia media) {
        List<SelectMedia> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == media) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The status is stored on the item even when it is no longer in the list; the row is refreshed
     * only when the item still has a position.
     */
    private void markUploadFailed(SelectMedia media) {
        media.setUploadStatus(2);
        int index = indexOfMedia(media);
        if (index >= 0) {
            showUploadStatus((BaseViewHolder) getRecyclerView().findViewHolderForAdapterPosition(index), 2);
            notifyItemChanged(index);
        }
    }

    /**
     * Receives the overall status from checkUploadFinished and the JSON array of upload beans
     * after each successful upload.
     */
    public interface OnUploaded {
        void upLoaded(int status, String fileJson);
    }

    /**
     * Lists one bean per item in grid order, with null for items that have no bean yet; an empty
     * list gives an empty string.
     */
    private String getFileJsons() {
        if (getData() != null && getData().size() > 0) {
            List<FileUploadBean> fileUploadBeans = new ArrayList<>();
            for (int i = 0; i < getData().size(); i++) {
                fileUploadBeans.add(getData().get(i).fileUploadBean);
            }
            return JSON.toJSONString(fileUploadBeans);
        }
        return "";
    }

    /**
     * 上传既不在上传中也未上传成功的图片或视频
     */
    public void addLocalMedias(OnUploaded onUploaded) {

        // Kept so that retryUpload can report to this same listener later.
        lastOnUploaded = onUploaded;
        List<SelectMedia> selectMedias = getData();
        for (int i = 0; i < selectMedias.size(); i++) {
            SelectMedia media = selectMedias.get(i);
            if (media == null) {
                continue;
            }
            // Items that are uploading or already uploaded are skipped, so calling this again only
            // starts the items that are not in either state, such as ones that failed.
            if (media.getUploadStatus() == 0 || media.getUploadStatus() == 1) {
                continue;
            }
            String realPath = "";
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                realPath = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                realPath = media.getCompressPath();
            } else {
                // 原图
                realPath = media.getRealPath();
            }
            // The list index is passed as fileIndex, and all progress and result updates are
            // applied by that index. The item counts as uploading from here, while it still waits
            // for its token, so checkUploadFinished reports done only once every item is up.
            media.setUploadStatus(0);
            // Each call starts its own token request, so several uploads can run at the same time
            // and finish in any order.
            uploadQiNiu(realPath, i, onUploaded);
        }
    }

}

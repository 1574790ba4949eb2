/*
 * Keeps an editable grid of picked images backed by the adapter's data list. In edit mode the list
 * ends with an add-button entry: new media are inserted before it, and adjustShowOrHideAddBt drops
 * or restores it as the count changes. Local pictures are compressed to JPEG on an io thread
 * before uploadFile is called with the item's list index. showProgress, retryUpload and
 * checkUploadFinished read and write the upload status and progress kept on each MediaViewModel,
 * and convert draws those states.
 */
package com.teltenor.you.uchengdu.view.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.view.viewmoudle.MediaItem;
import com.teltenor.you.uchengdu.view.viewmoudle.MediaViewModel;
import com.orhanobut.logger.Logger;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EditPicsAdapt extends BaseMultiItemQuickAdapter<MediaViewModel,ImageLoaderViewHolder> {
    private Context mContext;
    private boolean isEditable;
    /**
     * Set only when the add button was dropped because the list was full, so that it is restored
     * only after such a drop.
     */
    private boolean isAddRemoved = false;

    /**
     * With a null list the base adapter starts empty. In edit mode the add type is registered and
     * one add-button entry is seeded, so the list begins with size 1. Both item types share one
     * layout, and convert tells them apart.
     */
    public EditPicsAdapt(boolean isEdit,Context context) {
        super(null);
        mContext = context;
        isEditable = isEdit;
        if (isEdit){
            addItemType(MediaViewModel.TYPE_ADD, R.layout.lay_edit_pic);
            //添加添加按钮
            addData(MediaViewModel.buildAddBt());
        }
        addItemType(MediaViewModel.TYPE_IMG, R.layout.lay_edit_pic);
    }

    /**
     * Every cell takes a single grid span, whatever its type.
     */
    public int getSpanSize(int position) {
        return 1;
    }

    /**
     * Checks only exact sizes. With 9 media plus the button the size is 10, so index 9 (the
     * trailing button) is removed, leaving 9 media. Deleting one of them gives size 8 with
     * isAddRemoved set, so the button is appended at index 8 and the size is back to 9.
     */
    private void adjustShowOrHideAddBt() {
        int size = getData().size();
        if (size == 10) {
            //满十张移除添加按钮
            getData().remove(9);
            isAddRemoved = true;
        } else if ((size == 0 || size == 8) && isAddRemoved) {
            //不足十张，添加添加按钮
            isAddRemoved = false;
            getData().add(size, MediaViewModel.buildAddBt());
        }
    }

    /**
     * 增加媒体项
     */
    public void addMedia(List<MediaItem> fileUrl) {
        for (int i = 0; i < fileUrl.size(); i++) {
            MediaViewModel mediaViewModel = MediaViewModel.buildMedia(fileUrl.get(i));
            // In edit mode new media go at size - 1, just before the trailing add button. With an
            // empty list the index is clamped to 0. Otherwise they are appended.
            int position = !isEditable ? getData().size() : (getData().size() - 1 < 0 ? 0 : getData().size() - 1);
            getData().add(position, mediaViewModel);
        }
         // The add button exists only in edit mode, so the show or hide check runs only there.
         if (isEditable){
             adjustShowOrHideAddBt();
         }
        notifyDataSetChanged();

    }

    /**
     * 增加本地图片，压缩后上传
     */
    public void addLocalMedia(List<String> path) {
        getItemCount();
        for (int i = 0; i < path.size(); i++) {
            MediaViewModel model = MediaViewModel.buildMedia(path.get(i));
            // The index is taken before each insert, so with a button at the end each new picture
            // lands just before it, after the pictures added earlier in this loop. The same index
            // is then handed to the upload.
            int index = (getData().size() - 1 < 0 ? 0 : (getData().size() - 1));
            getData().add(index, model);
            uploadImage(model.getLocalPath(), index);
        }
        // Unlike addMedia, this runs the add-button check whatever isEditable is.
        adjustShowOrHideAddBt();
        notifyDataSetChanged();
    }

    public void removeMedia(int position) {
        // Positions past the end are ignored. Negative positions are not checked.
        if (position > getData().size() - 1) {
            return;
        }
        getData().remove(position);
        adjustShowOrHideAddBt();
        notifyDataSetChanged();
    }


    @Override
    protected void convert(ImageLoaderViewHolder viewHolder, MediaViewModel item) {
        switch (item.getItemType()) {
            case MediaViewModel.TYPE_ADD:
                viewHolder.getView(R.id.img_delete_pic).setVisibility(View.GONE);
                viewHolder.setImageDrawable(R.id.img_pic, AppCompatResources.getDrawable(mContext, R.drawable.ic_add_pic));
                viewHolder.addOnClickListener(R.id.img_pic);
                viewHolder.getView(R.id.txt_upload_progress).setVisibility(View.GONE);
                viewHolder.getView(R.id.img_retry).setVisibility(View.GONE);
                break;
            case MediaViewModel.TYPE_IMG:
                // Both branches load from the local path.
                if (!TextUtils.isEmpty(item.getLocalPath())) {
                    viewHolder.setImage(R.id.img_pic, item.getLocalPath());
                } else {
                    viewHolder.setImage(R.id.img_pic, item.getLocalPath());
                }
                if (isEditable){
                    viewHolder.setVisible(R.id.img_delete_pic, true);
                }else {
                    viewHolder.setVisible(R.id.img_delete_pic , false);
                }
                showUploadStatus(viewHolder, item);
                viewHolder.getView(R.id.img_delete_pic).setTag(item.getLocalPath());
                viewHolder.addOnClickListener(R.id.img_delete_pic);
                viewHolder.addOnClickListener(R.id.img_retry);
                viewHolder.addOnClickListener(R.id.img_pic);
                break;
        }
    }

    /**
     * Non-pending items pass false for the progress text and show the retry icon only on
     * UPLOAD_FAIL. Pending items show the text with the stored percentage.
     */
    private void showUploadStatus(BaseViewHolder viewHolder, MediaViewModel item) {
        if (item.getUploadStatus() != MediaViewModel.UPLOAD_PENDING) {
            viewHolder.setGone(R.id.txt_upload_progress, false);
            if (item.getUploadStatus() == MediaViewModel.UPLOAD_FAIL) {
                viewHolder.setVisible(R.id.img_retry, true);
            } else {
                viewHolder.setVisible(R.id.img_retry,false);
            }
        } else {
            viewHolder.setVisible(R.id.txt_upload_progress, true);
            viewHolder.setVisible(R.id.img_retry, false);
            setPorgress(viewHolder, item.getProgress());
        }
    }

    public void setPorgress(BaseViewHolder viewHolder, int progress) {
        // Progress is taken as 0 to 100 and scaled to a fraction for the "0%" pattern, so 45
        // becomes 0.45 and then "45%".
        viewHolder.setText(R.id.txt_upload_progress, new DecimalFormat("0%").format(1.0f * progress / 100));
    }

    /**
     * Updates the model first, then redraws only the on-screen holder without a full refresh. If
     * the row is off-screen the lookup returns null, and the stored progress is shown on the next
     * bind.
     */
    public void showProgress(int fileIndex, int progress) {
        Logger.d("fileIndex = " + fileIndex + "  progress = " + progress);
        mData.get(fileIndex).setUploadStatus(MediaViewModel.UPLOAD_PENDING);
        mData.get(fileIndex).setProgress(progress);
        BaseViewHolder viewHolder = (BaseViewHolder) getRecyclerView().findViewHolderForAdapterPosition(fileIndex);
        if (viewHolder != null) {
            setPorgress(viewHolder, progress);
        }
    }

    public void retryUpload(int fileIndex) {
        if (fileIndex > getData().size() - 1) {
            return;
        }
        MediaViewModel model = (MediaViewModel) getData().get(fileIndex);
        model.setUploadStatus(MediaViewModel.UPLOAD_PENDING);
        // Redraws so the row shows its pending state before compression restarts at the same
        // index.
        notifyDataSetChanged();
        uploadImage(model.getLocalPath(), fileIndex);
    }

    /**
     * Returns 0 while any checked item is still uploading, 2 on the first failure, else 1. Type 14
     * entries are skipped here.
     */
    public int checkUploadFinished() {
        // Scans in list order and stops at the first pending or failed entry. For example, a
        // failure at index 1 and a pending item at index 3 return 2.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == MediaViewModel.TYPE_ADD) {
                continue;
            }
            //如果没上传完成，不能提交，提示还有未上传完的文件
            if (mData.get(i).getUploadStatus() == MediaViewModel.UPLOAD_PENDING) {
                return 0;
            } else if (mData.get(i).getUploadStatus() == MediaViewModel.UPLOAD_FAIL) {
                //上传失败，不能提交，提示上传失败项
                return 2;
            }
        }
        return 1;
    }

    private void uploadFile(String path, final int position) {
    }

    /**
     * 压缩图片后上传
     */
     private void uploadImage(final String path, final int position) {
        // A cache-dir path named by the current millisecond is used as the destination directory
        // for the compressed file. Output is limited to JPEG at 1080 by 1920.
        File outputFile = new File(mContext.getCacheDir(), "" + System.currentTimeMillis());
        Compressor compressor = new Compressor(mContext)
                .setCompressFormat(Bitmap.CompressFormat.JPEG) //设置默认压缩为jpg格式
                .setMaxWidth(1080)
                .setMaxHeight(1920)
                .setDestinationDirectoryPath(outputFile.getAbsolutePath());
        try {
            // compressToFile runs on an io thread and the result is delivered on the main thread.
            // Failures land in the error callback or the catch below.
            Observable.fromCallable(() -> compressor.compressToFile(new File(path)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(file -> uploadFile(file.getPath(), position), throwable -> {
                        // On compression failure the entry at the captured position is removed.
                        // Entries after it shift down one index, and the toast formats the source
                        // path into the failure message.
                        mData.remove(position);
                        notifyDataSetChanged();
                        Toast.makeText(mContext, String.format (mContext.getString(R.string.compress_image_failed), path), Toast.LENGTH_LONG).show();
                        throwable.printStackTrace();
                    });
        } catch (Exception e) {
            // This path removes the entry without calling notifyDataSetChanged.
            mData.remove(position);
            Toast.makeText(mContext, String.format (mContext.getString(R.string.compress_image_failed), path), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns every entry except the add button, in list order. The MediaViewModel entries are
     * added directly as MediaItem.
     */
    public List<MediaItem> getCurrentItems() {
        List<MediaItem> urlList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == MediaViewModel.TYPE_ADD) {
                continue;
            }
                urlList.add(mData.get(i));
        }
        return urlList;
    }

    /**
     * Removes only add-button entries, and media entries stay. The index keeps advancing after a
     * removal.
     */
    public void clear(){
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getItemType() == MediaViewModel.TYPE_ADD) {
                getData().remove(i);
            }
        }
        notifyDataSetChanged();
    }
}

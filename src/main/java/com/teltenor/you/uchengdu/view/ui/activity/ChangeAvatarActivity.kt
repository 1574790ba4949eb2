/*
 * Lets the user pick an avatar from the gallery or camera, crop it to a circle and upload it. The
 * current avatar is loaded when the screen opens. Choosing one opens the picker with request code
 * 188, and onActivityResult takes the chosen file's path and passes it to updateHeadIcon. That
 * method shows the local image at once, uploads the file, then saves the returned thumb as the
 * user's avatar and closes the screen on success.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.widget.ImageView
import android.widget.TextView

import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.BaseResponseBean
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.UserMannager
import com.teltenor.you.uchengdu.utils.GlideEngine
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.teltenor.you.uchengdu.view.viewmoudle.FileUploadBean
import com.teltenor.you.uchengdu.view.viewmoudle.UserInfo
import com.jakewharton.rxbinding2.view.RxView
import com.luck.picture.PictureSelector
import com.luck.picture.config.PictureMimeType
import com.luck.picture.style.PictureSelectorUIStyle
import com.luck.picture.tools.SdkVersionUtils
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.functions.Consumer

import java.io.File
import java.util.concurrent.TimeUnit

class ChangeAvatarActivity : BaseActivity() {
    override fun initViewsAndEvents() {
        // Back taps within two seconds of one another close the screen only once.
        var ivBackDisposable = RxView.clicks(findViewById<ImageView>(R.id.ivBack))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(Consumer {
                    finish()
                })

        addDisposable(ivBackDisposable)
        findViewById<TextView>(R.id.tvPageTitle).text = "修改头像"
        // Displays the current avatar. A failure leaves the image view untouched.
        UserMannager.getUserInfo(object : UserMannager.UserCallback<UserInfo> {
            override fun onSuccess(t: UserInfo?) {
                ImageLoader.getInstance().displayImage(this@ChangeAvatarActivity,t?.avatar,
                        findViewById<CircleImageView>(R.id.iv_avatar))
            }

            override fun onFail(code: Int, msg: String?) {

            }

        })
        // Each tap opens the picker, and no throttle is applied here.
        RxView.clicks(findViewById<TextView>(R.id.tv_choose)).subscribe(Consumer {
            startSelectImageActivity()
        })

    }

    /**
     * Configures a single-selection picker with circular crop and compression. forResult(188) has
     * to match the request code checked in onActivityResult.
     */
    private fun startSelectImageActivity() {
        val pictureUIStyle = PictureSelectorUIStyle.ofNewStyle()
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_WeChat_style)//主题样式设置 具体参考 values/styles
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isPreviewVideo(true)//预览视频
                .setPictureUIStyle(pictureUIStyle)//设置相册UI
                .setRecyclerAnimationMode(-1)//设置相册列表动画效果
                .isMaxSelectEnabledMask(true)// 是否让选择数量达到最大值时不可点击其他资源
                .imageSpanCount(4)// 每行显示个数 int
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .rotateEnabled(false)// 裁剪是否可旋转图片 true or false
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)//Android Q版本兼容 视频获取到的宽高相反bug
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())  //Android Q版本如果裁剪了视频
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(true)//是否开启原图功能
                .selectionMode(1)//单选
                .isPreviewImage(true)//是否开启预览功能
                .isCamera(true)//是否开启拍照功能
                .isZoomAnim(true)//图片列表点击 缩放效果
                .synOrAsy(false)//同步true或异步false 压缩
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true)//是否开启圆形裁剪
                .hideBottomControls(true)//是否显示uCrop工具栏
                .showCropFrame(false)//是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)//是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isCompress(true)//是否压缩
                .isEnableCrop(true)
                .isPreviewEggs(true)//预览图片时 是否增强左右滑动图片体验(设置true时 滑动图片时会有延迟) true or false
                .cutOutQuality(100)
                .forResult(188)   //结果回调onActivityResult
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only the picker's result (code 188) with RESULT_OK is handled. A cancelled pick changes
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            PictureSelector.obtainMultipleResult(intent)?.let {
                // With selectionMode(1) the first entry is the chosen image.
                val localMedia = it[0]
                if (localMedia != null) {
                    // Cropped but uncompressed gives the crop file. The second test is true
                    // whenever the image is compressed, so compression wins over cropping.
                    // Otherwise the original path is used. With both crop and compression enabled
                    // above, a normal pick ends in the compressed file.
                    val path: String =
                            if (localMedia.isCut() && !localMedia.isCompressed()) {
                                // 裁剪过
                                localMedia.getCutPath()
                            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                localMedia.getCompressPath()
                            } else {
                                // 原图
                                localMedia.getRealPath()
                            }
                    updateHeadIcon(path)
                }
            }

        }
    }

    /**
     * A null path does nothing. The local file is displayed before the upload, so the new image
     * appears even if the upload later fails.
     */
    private fun updateHeadIcon(path: String?) {
        path?.let {
            ImageLoader.getInstance().displayImage(this,it,
                    findViewById<CircleImageView>(R.id.iv_avatar))
            showLoadingDialog()
            Network.getInstance().upLoadFile(File(path))
                    .execute(object : JsonCallback<ResponseBean<FileUploadBean>>() {
                        override fun onSuccess(response: Response<ResponseBean<FileUploadBean>>?) {
                            // The server's thumb from the upload response, not the local path, is
                            // what gets saved as the avatar.
                            UserMannager.updateUser(HttpParams("avatar",response?.body()?.data?.thumb),
                                    object : UserMannager.UserCallback<BaseResponseBean> {
                                        override fun onSuccess(t: BaseResponseBean?) {
                                            hideLoadingDialog()
                                            // This is the only branch that closes the screen, and
                                            // every failure keeps it open.
                                            finish()
                                        }

                                        override fun onFail(code: Int, msg: String?) {
                                            // On a failed update the loading dialog is hidden. The
                                            // screen remains open so the user sees the message.
                                            hideLoadingDialog()
                                            showToastMsg(findViewById<CircleImageView>(R.id.iv_avatar),msg)
                                        }

                                    })
                        }

                        // A failed upload hides the dialog but leaves the local preview in place.
                        override fun onError(response: Response<ResponseBean<FileUploadBean>>?) {
                            super.onError(response)
                            hideLoadingDialog()
                        }
                    })


        }

    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_change_avatar
    }
}

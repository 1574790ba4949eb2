/*
 * Shows and edits the user's profile. onResume loads it through UserMannager.getUserInfo, stores
 * it in userInfo and fills the avatar, nickname and signature views. Taps on the rows are
 * throttled to one per two seconds. The avatar row checks camera and storage permissions and then
 * opens ChangeAvatarActivity; the nickname and signature rows open a text popup prefilled from
 * userInfo, whose confirm sends one field plus the stored avatar through UserMannager.updateUser.
 * Because loading happens in onResume, the profile reloads on return from the avatar screen, and
 * every click subscription is handed to addDisposable.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.Manifest
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.presenter.UserMannager
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.teltenor.you.uchengdu.view.viewmoudle.UserInfo
import com.teltenor.you.uchengdu.widget.popup.EditviewPopupView
import com.teltenor.you.uchengdu.net.config.BaseResponseBean
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.HttpParams

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback
import me.weyye.hipermission.PermissionItem

import java.util.concurrent.TimeUnit

class EditUserInfoActivity : BaseActivity() {
    protected override fun getContentViewLayoutID(): Int {
        return R.layout.activity_edit_user_info
    }
    /**
     * Stays null until the first successful load in onResume. The popups read name and bio from it
     * to prefill, and pass its avatar with each update, so an edit made before any load prefills
     * nothing and passes a null avatar to the params.
     */
    var userInfo: UserInfo? = null
    override fun initViewsAndEvents() {
        // Shared by the nickname and signature editors
        var popUp: EditviewPopupView? = null
        var tvPageTitle = findViewById<TextView>(R.id.tvPageTitle)
        tvPageTitle.text = "个人资料"
        // throttleFirst keeps the first click and drops the rest for two seconds, so a double tap
        // calls finish() only once.
        val subscribe = RxView.clicks(findViewById<ImageView>(R.id.ivBack))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        addDisposable(subscribe)
        val avatarClicks = RxView.clicks(findViewById<LinearLayout>(R.id.rl_avatar))
            .throttleFirst(2,TimeUnit.SECONDS)
            .subscribe {
                //动态申请储存读取权限
                val permissionItems = ArrayList<PermissionItem>()
                permissionItems.add(PermissionItem(Manifest.permission.CAMERA, "拍照权限", R.drawable.permission_camera))
                permissionItems.add(PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限", R.drawable.permission_ic_storage))
                // onFinish opens ChangeAvatarActivity, and onClose only shows the refusal toast
                // anchored on the avatar view; the per-permission onDeny and onGuarantee callbacks
                // do nothing.
                HiPermission.create(this).permissions(permissionItems)
                    .checkMutiPermission(object : PermissionCallback {
                        override fun onClose() {
                            showToastMsg(findViewById<ImageView>(R.id.iv_avatar), R.string.ref_perission)
                        }

                        override fun onFinish() {
                            //执行正常操作
                            goActivity(ChangeAvatarActivity::class.java)
                        }

                        override fun onDeny(permission: String, position: Int) {
                        }

                        override fun onGuarantee(permission: String, position: Int) {
                        }
                    })
            }
        addDisposable(avatarClicks)
        val nickClicks = RxView.clicks(findViewById<RelativeLayout>(R.id.rl_nick))
            .throttleFirst(2,TimeUnit.SECONDS)
            .subscribe {
                // A new popup is built on every accepted tap and assigned to the shared popUp, so
                // the confirm and result handlers act on whichever popup was created last.
                popUp = EditviewPopupView(this@EditUserInfoActivity,"编辑昵称" , object : EditviewPopupView.OnClickListener {
                    override fun onCancel() {
                    }

                    override fun onConfirm() {
                        // popUp?.getEtText() is null only when the popup is gone, so the
                        // timestamped default name is used only then; an empty string is sent as
                        // is.
                        val bio = popUp?.getEtText()?: "YOU成都" + System.currentTimeMillis()
                        val params = HttpParams("name", bio)
                        params.put("avatar",userInfo?.avatar)
                        // The label shows the typed text as soon as confirm is pressed, before the
                        // server answers, and neither callback changes it afterwards; where the
                        // request uses the default name, the label shows an empty string instead.
                        findViewById<TextView>(R.id.tv_nick).text = popUp?.getEtText()?:""
                        UserMannager.updateUser(params, object : UserMannager.UserCallback<BaseResponseBean>{
                            override fun onSuccess(t: BaseResponseBean?) {
                                popUp?.dismiss()
                            }
                            // On failure the popup closes and the server message appears as a
                            // toast; on success it only closes, and userInfo keeps its old name
                            // until the next onResume.
                            override fun onFail(code: Int, msg: String?) {
                                popUp?.dismiss()
                                showToastMsg(findViewById<ImageView>(R.id.iv_avatar),msg)
                            }
                        })
                    }
                })
                // Prefills the editor with the last loaded name, which is null when no profile has
                // loaded yet.
                popUp?.setEtText(this.userInfo?.name)
                popUp?.showPopupWindow()
            }
        addDisposable(nickClicks)
        val signatureClicks = RxView.clicks(findViewById<RelativeLayout>(R.id.rl_signature))
            .throttleFirst(2,TimeUnit.SECONDS)
            .subscribe {
                popUp = EditviewPopupView(this@EditUserInfoActivity,"编辑简介" , object : EditviewPopupView.OnClickListener {
                    override fun onCancel() {
                    }

                    override fun onConfirm() {
                        // Same flow as the nickname editor, but the text goes under bio with a
                        // fixed fallback, and a failure closes the popup without any toast.
                        val bio = popUp?.getEtText()?: "这个人很懒，什么都没有留下"
                        val params = HttpParams("bio", bio)
                        params.put("avatar",userInfo?.avatar)
                        findViewById<TextView>(R.id.tv_signature).text = popUp?.getEtText()?:""
                        UserMannager.updateUser(params, object : UserMannager.UserCallback<BaseResponseBean>{
                            override fun onSuccess(t: BaseResponseBean?) {
                                popUp?.dismiss()
                            }
                            override fun onFail(code: Int, msg: String?) {
                                popUp?.dismiss()
                            }
                        })
                    }
                })
                popUp?.setEtText(this.userInfo?.bio)
                popUp?.showPopupWindow()
            }
        addDisposable(signatureClicks)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the views refresh after returning from ChangeAvatarActivity or
        // from the background; a failed load leaves userInfo and the views as they were.
        UserMannager.getUserInfo(object :UserMannager.UserCallback<UserInfo>{
            override fun onSuccess(t: UserInfo?) {
                this@EditUserInfoActivity.userInfo = t
                ImageLoader.getInstance()
                    .displayCircleImage(this@EditUserInfoActivity, t?.avatar, findViewById(R.id.iv_avatar))
                // A null profile or a missing field shows as empty text.
                findViewById<TextView>(R.id.tv_nick).text = t?.name?:""
                findViewById<TextView>(R.id.tv_signature).text = t?.bio?:""
            }

            override fun onFail(code: Int, msg: String?) {

            }
        })
    }
}

/*
 * Requests location and storage permissions through HiPermission, each shown with its own label
 * and icon, and reports only completion to the caller's optional callback, while close, deny and
 * grant events are dropped.
 */
package com.teltenor.you.uchengdu.utils

import android.Manifest
import android.content.Context
import com.teltenor.you.uchengdu.R
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback
import me.weyye.hipermission.PermissionItem

object PermissionUtil {

    fun getpermiss(context: Context?, callback: OnPermissionCallback?) {
        val permissionItems = ArrayList<PermissionItem>()
        permissionItems.add(PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置权限", R.drawable.permission_ic_location))
        permissionItems.add(PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限", R.drawable.permission_ic_storage))

        // Both permissions are checked in one multi-permission request.
        HiPermission.create(context)
                .permissions(permissionItems)
                .checkMutiPermission(object : PermissionCallback {
                    override fun onClose() {

                    }

                    // A null callback turns the request into fire-and-forget, since completion is
                    // the only event passed on.
                    override fun onFinish() {
                        callback?.onFinish()
                    }

                    override fun onDeny(permission: String, position: Int) {

                    }

                    override fun onGuarantee(permission: String, position: Int) {

                    }

                })
    }

    /**
     * Contract for callers of getpermiss; within this object only onFinish is ever called.
     */
    interface OnPermissionCallback {
        fun onFinish()
        fun onFail()
    }
}

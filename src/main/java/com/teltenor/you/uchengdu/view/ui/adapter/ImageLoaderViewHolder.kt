/*
 * Extends the adapters' view holder with setters that hand image paths to the app's ImageLoader.
 * Each returns this for chaining, and each does nothing when the view lookup gives null.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.utils.glide.ImageLoader

class ImageLoaderViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * A null or empty path leaves the view's current image untouched, so a recycled row keeps its
     * earlier picture.
     */
    fun setImage(imgId: Int, path: String?): ImageLoaderViewHolder {
        if (null == path) return this
        val view = getView<ImageView>(imgId)
        if (view != null && !TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().displayImage(view.context, path, view)
        }
        return this

    }

    /**
     * Same checks as the two-argument form. w and h pass to ImageLoader unchanged.
     */
    fun setImage(imgId: Int, path: String?, w: Int, h: Int): ImageLoaderViewHolder {
        if (null == path) return this

        val view = getView<ImageView>(imgId)
        if (view != null && !TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().displayImage(view.context, path, view, w, h)
        }
        return this

    }


    /**
     * Null is ignored and the previous text stays; pass "" to clear.
     */
    fun setText(tvId: Int, text: String?): ImageLoaderViewHolder {

        if (null == text) return this
        val view = getView<TextView>(tvId)
        if (view != null) {
            view.text = text
        }
        return this

    }


    fun setImageitmap(imgId: Int, bitmap: Bitmap): ImageLoaderViewHolder {
        val view = getView<ImageView>(imgId)
        if (view != null) {
            view.setImageBitmap(bitmap)
        }
        return this
    }


    /**
     * resId 0 is skipped, since 0 is never a valid resource id.
     */
    fun setResImage(imgId: Int, resId: Int): ImageLoaderViewHolder {
        val view = getView<ImageView>(imgId)
        if (view != null && resId != 0) {
            view.setImageResource(resId)
        }

        return this
    }


    /**
     * path is non-null here. An empty path is skipped, and dimenRes goes to ImageLoader as given.
     */
    fun setRoundImage(imgId: Int, path: String, dimenRes: Int): ImageLoaderViewHolder {
        val view = getView<ImageView>(imgId)
        if (view != null && !TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().LoadContextRoundBitmap(view.context, path, view, dimenRes)
        }
        return this
    }


    fun setCircleImage(imgId: Int, path: String?): ImageLoaderViewHolder {
        if (null == path) return this

        val view = getView<ImageView>(imgId)
        if (view != null && !TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().displayCircleImage(view.context, path, view)
        }
        return this
    }


}

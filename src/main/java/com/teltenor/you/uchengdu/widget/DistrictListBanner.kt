/*
 * Shows a carousel of district banners and opens the matching destination when a page is tapped.
 * setBanners stores the list and calls init. init inflates the banner layout once, then binds the
 * click listener and pages again on every call. BannerHolder draws each page by loading the bean's
 * url as an image.
 */
package com.teltenor.you.uchengdu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.teltenor.you.uchengdu.view.viewmoudle.DistrictListBannerBean
import com.teltenor.you.uchengdu.widget.banner.MZBannerView
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerHolderCreator
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerViewHolder
import java.util.ArrayList

class DistrictListBanner : FrameLayout {
     var view: View? = null
    /**
     * 轮播视图
     */
    var bannerView: MZBannerView<DistrictListBannerBean>? = null
    /**
     * init replaces a null list with an empty one, so the list is never null after init.
     */
    private var banners: List<DistrictListBannerBean>? = ArrayList()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )


    fun setBanners(banners: List<DistrictListBannerBean>?) {
        this.banners = banners
        init(context)
    }

    private fun init(context: Context) {
        if (banners == null)
            banners = ArrayList()
        // The layout is inflated only on the first call; later setBanners calls reuse it and only
        // refresh the listener and pages.
        if (view == null) {
            removeAllViews()
            view = LayoutInflater.from(context).inflate(R.layout.district_banners, null)
            addView(view)
        }
        bannerView = view?.findViewById(R.id.banner)
        bannerView?.setBannerPageClickListener { view, i ->
            banners?.let {
                // Null entries are skipped; the index comes from the banner view and must be
                // within the list.
                val it = it[i] ?: return@let
                val obj_type = it.obj_type
                // Missing fields fall back to "0" for the id and an empty string for url and path,
                // and routing always uses type 0.
                val obj_id = it.obj_id ?: "0"
                val url = it.url ?: ""
                val path = it.path ?: ""
                val versionId = it.versionId
                Navigator.commonRouter(context, type = 0, objType = obj_type, objId = obj_id, url = url, minPath = path, versionId = versionId)
            }

        }

        bannerView?.setPages(banners, object : IBannerHolderCreator<IBannerViewHolder<*>> {
            override fun createViewHolder(): IBannerViewHolder<*> {
                return BannerHolder()
            }
        })
    }

    /**
     * One holder per page, made by the factory passed to setPages; createView keeps the ImageView
     * that onBind fills.
     */
    inner class BannerHolder : IBannerViewHolder<DistrictListBannerBean> {
        private var mImageView: ImageView? = null
        override fun createView(context: Context): View {
            val view = LayoutInflater.from(context).inflate(R.layout.district_banner_item, null)
            mImageView = view.findViewById(R.id.iv)
            return view
        }

        override fun onBind(context: Context?, position: Int, data: DistrictListBannerBean?) {
            // The url field that a tap passes to the router is loaded here as the page image,
            // using the application context.
            ImageLoader.getInstance().displayImage(AndroidApplication.getAppContext(), data?.url,mImageView)
        }
    }

}

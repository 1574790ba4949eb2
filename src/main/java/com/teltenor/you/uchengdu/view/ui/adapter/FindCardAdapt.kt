/*
 * Binds swipeable POI cards, each showing a name, an address and a cover image. Each card's
 * SwipeTouchLayout turns touch moves into swipes through the ItemTouchHelper and turns touch-ups
 * into opening the POI detail screen. The helper has to be supplied through setHelper or the
 * property first. Until then, moves start no swipe. Only item type 0 is registered, mapped to the
 * tantan card layout.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.FindBean
import com.teltenor.you.uchengdu.widget.swipecard.SwipeTouchLayout
import com.teltenor.you.uchengdu.widget.swipecard.utils.ItemTouchHelper

class FindCardAdapt(data: List<FindBean.FindTanTanBean.PoisBean>) :
    BaseMultiItemQuickAdapter<FindBean.FindTanTanBean.PoisBean, BaseViewHolder>(data) {

    var mReItemTouchHelper: ItemTouchHelper? = null
    init {
        addItemType(0, R.layout.find_item_tantan_card)
    }

    override fun convert(helper: BaseViewHolder, item: FindBean.FindTanTanBean.PoisBean) {


        val swipeTouchLayout = helper.getView<SwipeTouchLayout>(R.id.swip_layout)
        swipeTouchLayout.setSwipeTouchListener(object :SwipeTouchLayout.SwipeTouchListener{
            override fun onTouchMove(v: View, event: MotionEvent?) {
                // Resolves the touched card's view holder from the adapter's RecyclerView, so the
                // helper swipes that exact card.
                val viewHolder = recyclerView.getChildViewHolder(v)
                mReItemTouchHelper?.startSwipe(viewHolder)
            }

            override fun onTouchDown(event: MotionEvent?) {

            }

            override fun onTouchUp(event: MotionEvent?) {
                Navigator.goPoiDetailActivitt(mContext, item.poiId, item.versionId)
            }
        })
        helper.setText(R.id.title, item.name)

        helper.setText(R.id.tv_location, item.address)
        // Glide caches the transformed resource on disk and requests a 900 by 600 pixel target. It
        // loads against the application context rather than the row's.
        val requestOptions = RequestOptions()
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        requestOptions.override(900, 600)
        Glide.with(AndroidApplication.getAppContext())
            .load(item.coverImg)
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.card_img))
    }

    fun setHelper(mReItemTouchHelper: ItemTouchHelper) {
        this.mReItemTouchHelper = mReItemTouchHelper
    }
}

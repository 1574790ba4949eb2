/*
 * Supplies the load-more footer for BaseQuickAdapter lists, naming the loading, failed and end
 * views inside view_load_more. Whenever the footer is bound in the loading state, it puts the
 * anim_refresh frame animation into loading_iv and starts it.
 */
package com.teltenor.you.uchengdu.widget.refreshloadmore

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.teltenor.you.uchengdu.R

class CustomLoadMoreView constructor(): LoadMoreView(){
    override fun getLayoutId(): Int {
        return R.layout.view_load_more
    }
    protected override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }
    protected override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }
    protected override fun getLoadEndViewId(): Int {
        return R.id.load_more_end
    }
    /**
     * Returning true makes the adapter hide the whole footer once loading has ended, instead of
     * showing load_more_end.
     */
    override fun isLoadEndGone(): Boolean {
        return true
    }
    override fun convert(holder: BaseViewHolder?) {
        super.convert(holder)
        if (loadMoreStatus == LoadMoreView.STATUS_LOADING) {
            val loadingIv = holder?.getView<ImageView>(R.id.loading_iv)
            loadingIv?.setImageResource(R.drawable.anim_refresh)
            val animationDrawable = loadingIv?.drawable as AnimationDrawable
            animationDrawable.start()
        }
    }

}

/*
 * Binds each collected article into a row with its cover, title, description and view count, and
 * makes the row open the article detail screen.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.CollectArticleBean

/**
 *文章列表
 */
class CollectArticleListAdapt(layoutResId: Int) :
    BaseQuickAdapter<CollectArticleBean.CollectibleBean, ImageLoaderViewHolder>(layoutResId) {


    override fun convert(helper: ImageLoaderViewHolder, item: CollectArticleBean.CollectibleBean) {
        helper.setOnClickListener(R.id.ll_detail, View.OnClickListener {
            // Unlike ArticleListAdapt, no cover image is passed here, only the id, type, versionId
            // and url, where a null url becomes an empty string.
            Navigator.goArticleDetial(
                mContext,
                item.materialId,
                item.type,
                item.url ?: "",
                item.versionId
            )
        })
        helper.setImage(R.id.included_global_article_item_img, item.coverImg)
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.content, item.descr)
        helper.setText(R.id.see_count, item.view_count.toString())
    }

}

/*
 * Binds each ArticleBean into one list row, filling the cover, title, description and view count,
 * and makes the row open the article detail screen when tapped.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.ArticleBean

/**
 * 文章列表
 */
class ArticleListAdapt(layoutResId: Int) :
    BaseQuickAdapter<ArticleBean, ImageLoaderViewHolder>(layoutResId) {


    override fun convert(helper: ImageLoaderViewHolder, item: ArticleBean) {

        //进入文章详情
        helper.setOnClickListener(R.id.ll_detail, View.OnClickListener {
            // A null url becomes an empty string. materialId, type, versionId and coverImg are
            // forwarded unchanged from the item this row was bound with.
            Navigator.goArticleDetial(
                mContext,
                item.materialId,
                item.type,
                item.url ?: "",
                item.versionId,
                item.coverImg
            )
        })
        helper.setImage(R.id.included_global_article_item_img, item.coverImg)
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.content, item.description)
        helper.setText(R.id.see_count, item.viewCount.toString())

    }
}

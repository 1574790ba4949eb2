package com.teltenor.you.uchengdu.base

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 多布局列表适配器基类：子类在 init 中用 addItemType 注册每种 itemType 的布局，分页加载用 BRVAH 的加载更多。
 */
abstract class LoadMoreAdapter<T : MultiItemEntity, K : BaseViewHolder>(data: List<T>?) : BaseMultiItemQuickAdapter<T, K>(data)

package com.teltenor.you.uchengdu.view

/**
 * <pre>
 *搜索页面接口
 * </pre>
 */
interface ISearchView: ILoadDataView {
    //设置历史搜索记录
    fun setSearchHistView(sList: MutableList<String>)

    //显示热门推荐数据
    fun showHotSearchWord(sList: MutableList<String>)
}

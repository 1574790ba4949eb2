package com.teltenor.you.uchengdu.config

/**
 * 列表加载方式
 */
enum class LoadMode {
    FIRST_LOAD, //首次加载
    REFRESH,    //下拉刷新
    LOAD_MORE   //加载更多
}

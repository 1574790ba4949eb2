/*
 * Identifiers that tag bus events: login, logout, cache clearing, weather updates and dongtai
 * publishing outcomes.
 */
package com.teltenor.you.uchengdu.rxbus

enum class EventID {

    EVENT_LOGIN_SUCC,
    EVENT_OUT_LOGIN,
    SHOW_JINNANG,      //展示锦囊数量
    CLEAR_IMG_DATA,    //清空缓存图片
    UPDATE_WEATHER,

    PUB_DONGTAI_SUCESS, //发布动态成功
    PUB_DONGTAI_FAIL,   //发布动态失败
    PUB_DONGTAI_START   //开启发布动态






}

/*
 * Collects the server addresses and endpoint paths the app requests, as reassignable static
 * fields. Four absolute URLs name the API host, its v2 base and two protocol pages. The
 * detail-page URLs are built once from BASE_WEB_URL and end in a query key waiting for an id.
 * Every other field is a relative path with no host, grouped by feature, and several end in '/' so
 * an id can be appended.
 */
package com.teltenor.you.uchengdu.net

object Api {
    @JvmField var isTest = false
    @JvmField var BASE_WEB_URL =        "https://api.cityapp.example/"
    @JvmField var BEASE_URL =           "https://api.cityapp.example/api/v2/"
    @JvmField var YIN_SI =              "https://api.cityapp.example/details/Protocol.html"
    @JvmField var USER_PRO =            "https://www.cityapp.example/UserProtocol.html"
    @JvmField var ARTICLE_DETAIL_URL =   BASE_WEB_URL +"details/Article_Details.html?id="         //攻略娱乐详细地址
    @JvmField var UCHENGDU_DETAIL_URL =  BASE_WEB_URL +"details/User_Details.html?id="         //最新动态详细
    @JvmField var ROUTE_DETAIL_URL =     BASE_WEB_URL +"details/Location_Details.html?id="  //探秘地址
    @JvmField var ACTIVITY_DETAIL =      BASE_WEB_URL+"details/Activitie_Details.html?id="  //美好活动详细
    @JvmField var POI_DETAIL_URL =       BASE_WEB_URL+"details/Business_Details.html?id="  //地点详细
    /**
     * Ends in '#/?', so anything appended lands in the URL fragment; "id=5" gives
     * index.html#/?id=5, and browsers do not send the fragment to the server.
     */
    @JvmField var DIS_INTRO_URL =        BASE_WEB_URL+"web/districtIntro/index.html#/?"    //专区地址
    //-------登录---------
    //上传文件接口
    @JvmField var UPLOAD_FILE =        "files"
    //获取验证码接口
    @JvmField var GET_AUTH_CODE =      "verifycodes/auto"
    //注册接口
    @JvmField var REGISTER =           "users"
    //账号登录
    @JvmField var LOGIN =              "auth/login"
    //重置密码
    @JvmField var RESET_PWD =          "user/retrieve-password"
    //获取用户信息
    @JvmField var GET_USER_INFO =      "users/"
    //修改用户信息
    @JvmField var UPDATE_USER_INFO =   "user"
    //修改用户手机号
    @JvmField var UPDATE_USER_PHONE =  "user/tel"
    //意见反馈
    @JvmField var FEED_BACK =          "feedback"
    //---------首页--------------
    //首页
    @JvmField var HOME =                "app/home"
    //o2o推荐
    @JvmField var HOME_REC =            "yfeeds"
    //探秘攻略
    @JvmField var FIND =               "app/findpage"
    //o2o地点接口
    @JvmField var PUB_ROUTE =         "route/create"
    //美好成都接口
    @JvmField var PUB_UCHENGDU =      "yfeeds/create"
    //探秘列表
    @JvmField var ROUTE_LIST =        "route"
    //首页顶部天气
    @JvmField var HOME_WEATHER =      "app/home/weather-onlinecount"
    //整站地点接口
    @JvmField var POI_TYPE =          "app/poi/item/list"
    //地点列表接口
    @JvmField var POI_LIST =          "app/poi/list"
    //探的列表
    @JvmField var TANTAN_ITEM_LIST=   "app/findpage/poialbum/list"
    //美好活动列表数据
    @JvmField var BEAUTY_GOING_LIST = "app/activity/list"
    //美好活动二级接口
    @JvmField var BEAUTY_GOING_TYPE = "app/activity/item/list"
    //探秘点赞
    @JvmField var AGREE       =         "like/save"
    /**
     * Counterpart of AGREE under the same like/ prefix, using del where that one uses save.
     */
    @JvmField var DIS_AGREE   =        "like/del"
    //达人排行榜
    @JvmField var DAREN       =        "daren"
    //City推人
    @JvmField var  USERS      =         "users"
    //--------------------攻略推荐----------------
    //攻略推荐
    @JvmField var MAP_PAGE              = "app/mappage"
    //更多攻略推荐
    @JvmField var MORE_MAP              = "app/maplistpage"
    //攻略地图列表
    @JvmField var MAP_LIST              = "app/map/list"
    //攻略地图详情
    @JvmField var MAP_DETAIL            = "app/map/info"
    //发布地点
    @JvmField var PUB_POI               = "app/poi/create"
    //热词
    @JvmField var HOT_WORDS             = "app/search/init"
    //---------------------攻略地图-----------------
    //o2o路线详情
    @JvmField var ROUTE_DETAIL           = "route/show"
    //关注
    @JvmField var FOLLOW                 ="user/followings/"
    //------------------美好成都接口------------------
    //收藏
    @JvmField var COLLECTION            = "collections/save"
    /**
     * Counterpart of COLLECTION, using del where that one uses save.
     */
    @JvmField var UN_COLLECTION         = "collections/del"
    //三方登录
    @JvmField var THIRD_LOGIN           = "passport/thirdLogin/"
    //文章、视频列表
    @JvmField var ARTICLE_LIST          = "app/material/list"
    /**
     * Same path as ARTICLE_LIST, so article and video requests can differ only in what the caller
     * sends with them.
     */
    @JvmField var VIDEO_LIST            = "app/material/list"
    //收藏列表
    @JvmField var COLLECT_LIST          = "collections"
    @JvmField var NEARBY_DATA           = "app/findpage/nearby"
    //启动页广告
    @JvmField var AD_PAGE               = "start"
    //版本信息
    @JvmField var VERSION               = "version"
    //----------------发现详情页--------
    //地点详情
    @JvmField var POI_DETIAL            = "app/poi/info"
    //美好活动
    @JvmField var ACT_DETIAL            = "app/activity/info"
    //美好成都
    @JvmField var UCHENGDU_DETIAL       = "yfeeds/show"
    //攻略娱乐
    @JvmField var ARTICLE_DETIAL        = "app/material/info"
    //相关推荐
    @JvmField var POI_REL_ARTICLE       = "app/poi/relation/materials"
    /**
     * An activity has a relation path only for materials, while POI_REL_ARTICLE and
     * POI_REL_ACTIVITY give a POI both materials and activities.
     */
    @JvmField var ACT_REL_ARTICLE       = "app/activity/relation/materials"
    @JvmField var POI_REL_ACTIVITY      = "app/poi/relation/activitys"
    //--------hot选投票接口-----
    @JvmField var ROUTE_VOTE            = "route/votes"
    //美好活动正在进行
    @JvmField var ACTIVITY_ING          = "app/activity/list"
    //地区列表
    @JvmField var AREA_LIST             = "route/votes/area"
   //------------消息中心----------
    @JvmField var MSG_LIST = "messages"
    @JvmField var MSG_READ = "messages/read"
    //-------现金红包---------
    //邀请记录
    @JvmField var INVITE_LIST           = "app/red-envelopes/records/invitation"
    /**
     * Revenue records, cash-out records, the cash-out action and the account all share the
     * app/red-envelopes prefix.
     */
    @JvmField var CASH_LIST             = "app/red-envelopes/records/revenue"
    @JvmField var CASH_WECHAT_LIST      = "app/red-envelopes/records/cashout"
    @JvmField var CASH                  = "app/red-envelopes/cashout"
    @JvmField var MONEY                 = "app/red-envelopes/account"
    /**
     * Unlike its neighbours, this path sits under user/ rather than app/red-envelopes/.
     */
    @JvmField var CASH_BIND_WECHAT      = "user/bindthird"
    @JvmField var CASH_ACTIVITY_STATUS  = "app/red-envelopes/invitation-activity-status"
    //---------专区特区--------
    @JvmField var DIS_DETAIL             = "district/show"
    /**
     * District and special endpoints come in matching show and item pairs, but their list paths
     * differ: district/index versus plain special.
     */
    @JvmField var SPEC_DETAIL            = "special/show"
    @JvmField var DIS_DETAIL_LIST               = "district/item"
    @JvmField var SPEC_DETAIL_LIST              = "special/item"
    @JvmField var DIS_LIST               = "district/index"
    @JvmField var SPEC_LIST              = "special"
    //所有话题词
    @JvmField var TOPIC_WORD             = "yfeeds/topics"
    //获取七牛token
    @JvmField var QINIUTOKEN             = "qiniu/token"
}

/*
 * Gathers app-wide values in nested objects: server result codes and header or key names for
 * networking, keys and shared fields for passing data between screens, request codes, media
 * limits, and storage folders. The const entries are fixed at compile time. The var fields in Data
 * and FileSystem are process-wide state that any caller can read and overwrite.
 */
package com.teltenor.you.uchengdu.config

import com.teltenor.you.uchengdu.utils.FileUtils
import com.teltenor.you.uchengdu.view.viewmoudle.MatrixBean
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import java.io.File

/**
 *
 *  配置常量
 */
object Constant {

    /**
     *
     *  网络配置
     */
    object Net {
        const val SUCCESS = 0
        const val ERROR = 40022
        const val UN_AUTH = 40100
        const val LOGIN_EXPIRED = 203
        const val NOT_FOUND = 404
        const val STATUS_ERROR = 43200

        const val USER_AGENT_HEADER_NAME = "clientInfo"//客户端信息请求头

        const val LOGIN_TOKEN = "LOGIN_TOKEN"
        const val ACCESS_TOKEN = "ACCESS_TOKEN"

        const val TITLE = "TITLE"

        const val SCHEME = "uchengdu"
    }

    /**
     *
     *  传递数据常量
     */
    object Data {
        const val USER_INFO = "USER_INFO"

        const val TYPE = "TYPE"
        const val ID = "ID"
        const val VERSION_ID = "VERSION_ID"

        const val TITLE = "TITLE"

        const val URL = "URL"
        //首页列表数据
        const val HOME_HEADER_DATA = "HOME_HEADER_DATA"
        const val HOME_WANJIA_DATA = "HOME_WANJIA_DATA"

        const val SEARCH_HIS="SEARCH_HIS"

        //恢复首页控件到初始状态
        const val NEED_RE_LAUNCH = "NEED_RE_LAUNCH"
        /**
         * Unlike the key strings above, these are live values, so whatever a screen stores here
         * stays until something overwrites it or the process ends.
         */
        var isCustomPoi :Boolean = false
        var POI_BEAN:PoiListBean?=null
        @JvmField var selectActId:Int =0;
        /**
         * lateinit: reading this before any caller has assigned it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var  PUB_UCHENGDU_PIC_LIST:List<MatrixBean>;
        @JvmField var sMediaList = ArrayList<String>()
        //选择拍照压缩图还是原图
        @JvmField var CHOOSE_IMG_TYPE = ""
        //话题标题
        var TOPIC_TITLE=""
        //专区类型
        @JvmField var TYPE_DISTRICT ="district"
        @JvmField var TYPE_SPECIAL ="special"
    }

    /**
     * 请求code
     */
    object RequestCode {
        const val REQ_CODE = 0x01
    }

    /**
     *
     *  媒体图片视频
     */
    object Media {
        //最大图片数量
        const val MAX_IMAGE_COUNT = 9

        const val BIND_PHONE_REQUEST = 10
        const val EDIT_NICKNAME_REQUEST = 11
        const val SELECT_IMAGE_REQUEST = 12

        const val DATA = "DATA"
        const val POSITION = "POSITION"
    }

    /**
     *
     *  文件系统常量
     */
    object FileSystem {
        /**
         * Computed from FileUtils.getAppPath() once, when FileSystem is first accessed; a base of
         * /x gives /x/video. It is not recomputed if the app path changes later.
         */
        var VIDEO_PATH = FileUtils.getAppPath() + File.separator + "video"

        var IMG_PATH = FileUtils.getAppPath() + File.separator + "picture"
    }

}

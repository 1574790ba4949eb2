/*
 * Builds a request signature when constructed. It takes a seconds-based timestamp and a random
 * nonce, and looks up the app key and secret for the given certificate fingerprint. It joins these
 * in a fixed order and stores the lowercase MD5 of that string.
 */
package com.teltenor.you.uchengdu.net.config

import com.teltenor.you.uchengdu.utils.MD5Util
import com.teltenor.you.uchengdu.utils.app.AppKeyUtil
import java.util.Calendar
import java.util.LinkedHashMap

class AccessTokenConfig(certificateShaFingerStr:String) {

    //时间戳
    private var timestamp: String = (Calendar.getInstance().timeInMillis/1000).toString()
    //随机字符串
    private var nonce:String = AppKeyUtil.generateRandomString()
    //返回有序的签名的串md5
    private var signature:String = getSignature(certificateShaFingerStr)

    //返回有序签名串的md5
    private fun getSignature(cetificateShaFingerStr: String):String {
        // LinkedHashMap keeps insertion order, and that order forms the signed string, for example
        // "appKey=k&nonce=n&timestamp=t&appSecret=s".
        val param: MutableMap<String, String> = LinkedHashMap(3)
        // nonce and timestamp are read while the object is still initializing; they hold values
        // only because their initializers sit above signature's, since property initializers run
        // top to bottom.
        val appKey = AppKeyUtil.getKey(cetificateShaFingerStr)
        param["appKey"] = appKey
        param["nonce"] = nonce
        param["timestamp"] = timestamp
        val appSecret = AppKeyUtil.getSecret(cetificateShaFingerStr)
        param["appSecret"] = appSecret

        val paramsString = StringBuilder()
        for (entry in param.entries) {
            paramsString.append(entry.key).append("=").append(entry.value).append("&")
        }
        // Drops the trailing '&' left by the loop.
        paramsString.deleteCharAt(paramsString.length - 1)
        val md5 = MD5Util.getMD5String(paramsString.toString().trim { it <= ' ' })
        return md5.toLowerCase()
    }

}

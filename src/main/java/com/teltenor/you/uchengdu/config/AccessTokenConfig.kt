/*
 * Signs a request when constructed: it takes the current time in whole seconds and a random nonce,
 * then MD5-hashes the key, nonce, time and secret derived from the certificate fingerprint into a
 * lowercase string.
 */
package com.teltenor.you.uchengdu.config

import com.teltenor.you.uchengdu.utils.MD5Util
import com.teltenor.you.uchengdu.utils.app.AppKeyUtil
import java.util.Calendar

/**
 *
 * 生成Token配置；
 */
internal class AccessTokenConfig(certificateShaFingerStr: String) {

    private var timestamp = ""  //时间戳（秒）
    private var nonce = ""  //随机数
    private var signature = ""  //本次请求签名信息

    init {
        val calendar = Calendar.getInstance()
        timestamp = "${calendar.timeInMillis / 1000}"
        nonce = AppKeyUtil.generateRandomString()

        // Runs last because getSignature reads the nonce and timestamp assigned just above.
        signature = getSignature(certificateShaFingerStr)
    }

    private fun getSignature(cetificateShaFingerStr: String): String {
        // LinkedHashMap keeps insertion order, so the joined text is always
        // appKey=…&nonce=…&timestamp=…&appSecret=… once the trailing '&' is cut.
        val map = LinkedHashMap<String, String>(3)
        map["appKey"] = AppKeyUtil.getKey(cetificateShaFingerStr)
        map["nonce"] = nonce
        map["timestamp"] = timestamp
        map["appSecret"] = AppKeyUtil.getSecret(cetificateShaFingerStr)
        val builder = StringBuilder()
        for (entryKey in map) {
            builder.append("${entryKey.key}=${entryKey.value}&")
        }
        builder.deleteCharAt(builder.length - 1)
        return MD5Util.getMD5String(builder.toString().trim { it <= ' ' }).toLowerCase()
    }

}

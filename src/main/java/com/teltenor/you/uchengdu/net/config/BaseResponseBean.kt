/*
 * Holds only the code and message of a reply; JsonCallback parses into it when data is a string
 * and turns it into a data-less ResponseBean<Void>.
 */
package com.teltenor.you.uchengdu.net.config

import java.io.Serializable

class BaseResponseBean :Serializable{
    var code = 0
    var message = ""

    fun toResponseBean():ResponseBean<Void>{
        val bean = ResponseBean<Void>()
        bean.code = code
        bean.message = message
        return bean
    }

    companion object{
        private const val serialVersionUID = -1477609349345966116L
    }

}

/*
 * Pairs an EventID with an arbitrary payload; both may be null and stay mutable after
 * construction.
 */
package com.teltenor.you.uchengdu.rxbus

class MessageEvent(id: EventID?, data: Any?) {

    var eventId: EventID? = null //事件ID

    var eventData: Any? = null //事件数据

    init {
        this.eventId = id
        this.eventData = data

    }


}

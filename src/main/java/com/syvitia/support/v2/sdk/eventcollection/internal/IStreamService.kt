package com.syvitia.support.v2.sdk.eventcollection.internal

import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket

/**
 * Where a client's packets go: write keeps one, flush uploads what is kept, purgeBuffer drops it.
 */
interface IStreamService {
    fun write(packet: EventPacket)
    fun flush()
    fun purgeBuffer()
}

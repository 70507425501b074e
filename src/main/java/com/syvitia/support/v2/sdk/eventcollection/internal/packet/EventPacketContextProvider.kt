package com.syvitia.support.v2.sdk.eventcollection.internal.packet

import com.syvitia.support.sdk.IGGIdsManager
import com.syvitia.support.v2.sdk.GPCIdsManager
import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollectionCompatProxy

import java.util.UUID

/**
 * Builds a packet context from the proxy's ids and the device ids, read anew for every packet.
 */
class EventPacketContextProvider(val proxy: GPCEventCollectionCompatProxy) {

    fun createEventPacketContext(): EventPacketContext {
        return EventPacketContext(proxy.userID, proxy.gameId, GPCIdsManager.sharedInstance().getUIID(),
                IGGIdsManager.sharedInstance().getUDID(), LIFECYCLE_ID)
    }

    companion object {
        /** One id per app process. */
        private val LIFECYCLE_ID = UUID.randomUUID().toString()
    }
}

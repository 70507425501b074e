package com.syvitia.sdk.eventcollection.internal.packet

import com.syvitia.sdk.IGGIdsManager
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.util.DeviceUtil

/**
 * Class that provides user-related data.
 *
 */
class EventPacketContextProvider(val proxy: IGGEventCollectionCompatProxy?) {

    /**
     * Null when no proxy is given, as is gameId; the other ids come from the SDK instance.
     */
    private val iggid: String?
        get() = proxy?.iggid

    private val gameId: String?
        get() = proxy?.getGameId()

    /**
     * Gets the UIID.
     *
     * @return the UIID
     */
    private val uIID: String
        get() = IGGIdsManager(IGGSDK.sharedInstance().application).createUIID()

    /**
     * Gets Google Advertising ID.
     *
     * @return Google Advertising ID.
     */
    private val aDID: String
        get() = DeviceUtil.getAdvertisingId(IGGSDK.sharedInstance().application)

    /**
     * Gets the simple guest device id.
     *
     * @return the device id
     */
    private val uDID: String
        get() = IGGSDK.sharedInstance().simpleGuestDeviceId

    /**
     * Creates an event packet context.
     *
     * @return The [EventPacketContext] object.
     */
    fun createEventPacketContext(): EventPacketContext {
        // The getters run on every call, so each context carries values read at that moment. UDID
        // is passed before ADID.
        return EventPacketContext(iggid, gameId, uIID, uDID, aDID)
    }
}

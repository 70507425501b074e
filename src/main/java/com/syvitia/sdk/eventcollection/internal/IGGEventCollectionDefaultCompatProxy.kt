/*
 * Default proxy: it takes the IGG ID from the current account session, or null when there is none,
 * and the game ID from IGGSDK.
 */
package com.syvitia.sdk.eventcollection.internal

import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.account.IGGAccountSession
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy

class IGGEventCollectionDefaultCompatProxy : IGGEventCollectionCompatProxy {
    override fun getIGGID(): String? {
        return IGGAccountSession.currentSession?.getIGGId()
    }

    override fun getGameId(): String? {
        return IGGSDK.sharedInstance().getGameId()
    }
}

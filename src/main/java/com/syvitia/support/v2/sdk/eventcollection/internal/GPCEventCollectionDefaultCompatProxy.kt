package com.syvitia.support.v2.sdk.eventcollection.internal

import com.syvitia.support.v2.sdk.GPCConfigurationManager
import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.syvitia.support.v2.sdk.utils.common.GPCConstant
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport
import com.syvitia.support.v2.util.LocalStorage

/**
 * The user id the event hub last heard of (it keeps it in its profile on every user id change)
 * and the game id of the SDK configuration.
 */
class GPCEventCollectionDefaultCompatProxy : GPCEventCollectionCompatProxy {
    override val userID: String?
        get() = LocalStorage(ModulesManagerInSupport.getContext(), GPCConstant.PERSISTENCE_FILE_NAME.EVENT_COLLECTION).readString("userId")

    override val gameId: String?
        get() = GPCConfigurationManager.sharedInstance().configuration().gameId
}

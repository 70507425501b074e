package com.syvitia.support.v2.sdk.utils.common.eventcollection

import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventEscalation
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventImportance
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.GPCInternalEvent

/**
 * An SDK event held back until the modules are initialised.
 */
class PendingSendEvent(val event: GPCInternalEvent, val eventEscalation: GPCEventEscalation, val eventImportance: GPCEventImportance)

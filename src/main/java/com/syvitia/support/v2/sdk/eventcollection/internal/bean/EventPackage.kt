package com.syvitia.support.v2.sdk.eventcollection.internal.bean

import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventEscalation
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventImportance

/**
 * An event with the escalation and importance it is sent with.
 */
class EventPackage(val event: RawEvent, val escalation: GPCEventEscalation, val importance: GPCEventImportance?)

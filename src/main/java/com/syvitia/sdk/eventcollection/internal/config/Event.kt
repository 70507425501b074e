/*
 * Pairs an event name with the importance level configured for it.
 */
package com.syvitia.sdk.eventcollection.internal.config

import com.syvitia.sdk.eventcollection.internal.EventImportance

class Event(val name: String, val importance: EventImportance)

/*
 * Event type for callers, carrying a name and JSON value; all behaviour comes from RawEvent.
 */
package com.syvitia.support.v2.sdk.eventcollection.bean

import com.syvitia.support.v2.sdk.eventcollection.internal.bean.RawEvent

import org.json.JSONObject

class GPCEvent(name: String, value: JSONObject) : RawEvent(name, value) {
}

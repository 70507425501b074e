/*
 * Event type marked internal by name; all behaviour comes from RawEvent.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.bean

import org.json.JSONObject

class GPCInternalEvent(name:String, value:JSONObject):RawEvent(name,value)

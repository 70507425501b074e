package com.syvitia.support.v2.sdk.eventcollection.internal.device

import android.app.Activity
import android.content.Context

import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventEscalation
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventImportance
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.RawEvent

import org.json.JSONObject

/**
 * The "sdk.device" event: what the device and app are. The rule says when it is due again.
 */
abstract class AbstractDeviceEvent(val context: Context, val rule: GeneralGenerativeRule) {

    abstract fun value(activity: Activity?): JSONObject

    fun generate(activity: Activity?): RawEvent {
        return GPCInternalEvent(EVENT_NAME, value(activity))
    }

    /**
     * Null when the rule says the event is not due.
     */
    fun generateByCondition(activity: Activity?): RawEvent? {
        val value = value(activity)
        return if (rule.isDue(value)) GPCInternalEvent(EVENT_NAME, value) else null
    }

    /**
     * Records a sent value, so the rule compares against it.
     */
    fun update(value: JSONObject) {
        rule.record(value)
    }

    companion object {
        const val EVENT_NAME = "sdk.device"
        val ESCALATION = GPCEventEscalation.LEVEL_2
        val IMPORTANCE = GPCEventImportance.CRUCIAL
    }
}

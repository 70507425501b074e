package com.syvitia.support.v2.sdk.eventcollection.internal.trigger

import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket

/**
 * The upload condition of one client: a flush is due when any of its triggers asks for one.
 */
class UploadingTrigger {
    private val triggers: MutableList<Trigger> = ArrayList()

    fun addTrigger(trigger: Trigger) {
        triggers.add(trigger)
    }

    fun shouldFlush(packet: EventPacket): Boolean {
        var flush = false
        for (trigger in triggers) {
            // Every trigger sees the packet, since some count packets inside shouldFlush.
            flush = trigger.shouldFlush(packet) || flush
        }
        return flush
    }

    /**
     * Resets every trigger, not only the ones that asked for the upload.
     */
    fun flushed(packet: EventPacket) {
        for (trigger in triggers) {
            trigger.flushed(packet)
        }
    }
}

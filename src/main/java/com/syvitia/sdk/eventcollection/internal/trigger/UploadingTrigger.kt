package com.syvitia.sdk.eventcollection.internal.trigger

import com.syvitia.sdk.eventcollection.EventPacket

/**
 * Class that represents the trigger condition for uploads. Please create this object and add one or more trigger
 * [Trigger] objects.
 *
 */
class UploadingTrigger {
    private val triggers: MutableList<Trigger>

    /**
     * Constructor
     */
    init {
        triggers = ArrayList()
    }

    /**
     * Adds a trigger condition.
     *
     * @param trigger Trigger condition to be added.
     */
    fun addTrigger(trigger: Trigger) {
        triggers.add(trigger)
    }

    /**
     * Removes a trigger condition.
     *
     * @param trigger Trigger condition to be removed.
     */
    fun remove(trigger: Trigger) {
        triggers.remove(trigger)
    }

    /**
     * Determines if a trigger condition is reached.
     *
     * @param packet The event packet
     * @return true if reached, false if not.
     */
    fun shouldFlush(packet: EventPacket): Boolean {
        var flush = false
        for (trigger in triggers) {
            // The trigger is called before || so that every trigger sees the packet, since some
            // count packets inside shouldFlush. With no triggers the result is false.
            flush = trigger.shouldFlush(packet) || flush
        }
        return flush
    }

    /**
     * Flush
     */
    fun flush() {
        // Resets every trigger, not only the ones that asked for the upload.
        for (trigger in triggers) {
            trigger.flush()
        }
    }
}

package com.garbelix.operations.utils

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Events between the Operations screens and modules, by name. A post reaches every listener
 * registered for that name, in registration order.
 */
class EventHub {
    interface OnEventListener {
        /** True when the listener handled the event. */
        fun onReceive(event: String, data: String?): Boolean
    }

    companion object {
        private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<OnEventListener>>()

        fun register(event: String, listener: OnEventListener) {
            val list = listeners.getOrPut(event) { CopyOnWriteArrayList() }
            list.addIfAbsent(listener)
        }

        fun unRegister(event: String, listener: OnEventListener) {
            listeners[event]?.remove(listener)
        }

        /**
         * True when some listener handled the event.
         */
        fun postEvent(event: String, data: String?): Boolean {
            var handled = false
            listeners[event]?.forEach { if (it.onReceive(event, data)) handled = true }
            return handled
        }
    }
}

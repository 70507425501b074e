package com.syvitia.support.v2.sdk.eventcollection.internal.bean

/**
 * The SDK client's packet: one event in the v4 format, as a SingleEventPacket.
 */
typealias EventWithCompositeValuePacket = SingleEventPacket

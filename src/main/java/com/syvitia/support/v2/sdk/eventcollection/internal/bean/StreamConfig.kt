package com.syvitia.support.v2.sdk.eventcollection.internal.bean

/**
 * Credentials, region and name of one Kinesis stream.
 */
class StreamConfig {
    var accessKeyId: String? = null
    var secretKey: String? = null
    var region: String? = null
    var streamName: String? = null
}

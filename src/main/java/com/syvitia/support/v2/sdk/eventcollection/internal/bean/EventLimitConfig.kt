package com.syvitia.support.v2.sdk.eventcollection.internal.bean

/**
 * Upload limits and filters of one client. Defaults: 100 records, 1 MB, 30 minutes, every level
 * (511), no name filters; isSDKDetail -1 means not configured.
 */
open class EventLimitConfig(val name: String) {
    var maxRecordCount: Int = 100
    var maxCacheSize: Int = 1
    var sendInternal: Int = 30
    var eventLevel: Int = 511
    var eventNameFilters: List<String>? = null
    var isSDKDetail: Int = -1
    var eventsConf: List<String>? = null
    var isPerformanceSnapshot: Int = 0
    var isUserPreferences: Int = 0
    var performanceSnapshotTimesCap: Int = 0

    /**
     * Only 0 (plain) and 1 (detailed) are configured values.
     */
    fun isSDKDetailValid(): Boolean {
        return isSDKDetail == 0 || isSDKDetail == 1
    }
}

/*
 * Three importance grades, each holding an integer: 1, 4 and 7.
 */
package com.syvitia.support.v2.sdk.eventcollection.bean

enum class GPCEventImportance(val value: Int) {
    BASIC(1), IMPORTANT(4), CRUCIAL(7)
}

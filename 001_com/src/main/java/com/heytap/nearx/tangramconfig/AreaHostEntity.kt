/*
 * Holds one area and host entry. FieldIndex sets an index on four of the fields, and state has
 * none.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

/**
* Description: areaHost entity
*
 */
data class AreaHostEntity(
    @FieldIndex(index = 2)
    val countryCode: String? = "",
    @FieldIndex(index = 1)
    val host: String = "",
    @FieldIndex(index = 3)
    val area: String = "",
    @FieldIndex(index = 4)
    val tag: String = "",
    var state: Int = 0
) {
    /**
     * Builds the entry with tag set to an empty string.
     */
    constructor(
        countryCode: String? = "", host: String = "", area: String = "",
        state: Int = 0
    ) : this(countryCode, host, area, "", state)
}

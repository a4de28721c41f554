/*
 * Holds one compiled pattern for checking module names.
 */
package com.oplus.nearx.cloudconfig.datasource

object NearxNameRegex {
    /**
     * Matches a whole string such as Nearx_map-1@23: Nearx_, then letters, digits, _ or -, then @
     * and one or more digits.
     */
    val GREEN_MODULE_REGEX = "^Nearx_[A-Za-z0-9_-]+@\\d+$".toRegex()
}

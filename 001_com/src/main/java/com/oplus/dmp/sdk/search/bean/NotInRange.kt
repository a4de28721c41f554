/*
 * Condition holding begin and end strings for matching values outside a range.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

@Keep
data class NotInRange(val begin: String, val end: String) : FilterCondition()

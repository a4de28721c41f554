/*
 * Condition holding begin and end bounds, both strings, for a range match.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

@Keep
data class InRange(val begin: String, val end: String) : FilterCondition()

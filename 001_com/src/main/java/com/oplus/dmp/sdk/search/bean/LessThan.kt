/*
 * Condition holding one base string for a less-than comparison.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

@Keep
data class LessThan(val base: String) : FilterCondition()

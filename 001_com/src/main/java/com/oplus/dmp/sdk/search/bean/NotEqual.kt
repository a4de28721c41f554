/*
 * Condition holding one base string for a not-equal match.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

@Keep
data class NotEqual(val base: String) : FilterCondition()

/*
 * Filter condition holding one base string for an equality match.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

@Keep
data class Equal(val base: String) : FilterCondition()

package com.heytap.service.accountsdk

import kotlin.math.abs

/**
 * Float helpers of the screen-shot editor's sizes and scales; the shared helper b holds the division and the
 * comparisons, with its tolerance for rounding.
 */
fun Float.divide(other: Float): Float = b.h(this, other)

fun Float.fuzzyEquals(other: Float): Boolean = abs(this - other) < b.TOLERANCE

fun Float.fuzzyGreaterThan(other: Float): Boolean = b.f(this, other)

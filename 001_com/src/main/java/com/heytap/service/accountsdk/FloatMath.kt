package com.heytap.service.accountsdk

import kotlin.math.abs

/**
 * Float comparisons of the screen-shot editor's sizes and scales, with a tolerance for rounding: values closer than
 * this count as equal.
 */
private const val FUZZY_TOLERANCE = 1e-4f

/** The ratio of this value to [other]; the shared helper b.h does the division. */
fun Float.divide(other: Float): Float = b.h(this, other)

fun Float.fuzzyEquals(other: Float): Boolean = abs(this - other) < FUZZY_TOLERANCE

/** True only when this value is larger than [other] by more than the tolerance. */
fun Float.fuzzyGreaterThan(other: Float): Boolean = this - other >= FUZZY_TOLERANCE

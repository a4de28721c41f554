/*
 * Holds a text value with the start and end offsets of the span it covers.
 */
package com.oplus.migrate.old

import com.oplus.omes.pcc.ssdk.statistic.ListUtils

data class ImageRange(
    val text: String,
    val start: Int,
    val end: Int
) : ListUtils(0)

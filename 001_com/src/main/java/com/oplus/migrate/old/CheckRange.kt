/*
 * Holds a checklist item's list-item markup, its checked state and the text span it replaces.
 */
package com.oplus.migrate.old

import com.oplus.omes.pcc.ssdk.statistic.ListUtils

data class CheckRange(
    val text: String,
    val isCheck: Boolean,
    val start: Int,
    val end: Int
) : ListUtils(0)

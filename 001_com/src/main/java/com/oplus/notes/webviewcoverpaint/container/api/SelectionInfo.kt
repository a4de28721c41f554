/*
 * Holds a selection's from and to positions plus boolean flags describing its state and context.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

@Keep
data class SelectionInfo(
    val empty: Boolean,
    val from: Int,
    val to: Int,
    val isInTitle: Boolean,
    val inInTable: Boolean,
    val isCellSel: Boolean,
    val isAttachNode: Boolean
)

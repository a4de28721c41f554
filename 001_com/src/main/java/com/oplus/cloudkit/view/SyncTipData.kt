/*
 * An immutable tip: a text resource, optional texts, and its CloudKit sync status.
 */
package com.oplus.cloudkit.view

import com.oplus.cloudkit.util.CloudKitSyncStatus

data class SyncTipData(
    val textResId: Int,
    val checkText: String?,
    val syncStatus: CloudKitSyncStatus,
    val text: String?
)

/*
 * Pairs an image with optional schedule details; omitted fields stay null, so timeInitialed can be
 * true, false or unset.
 */
package com.nearme.note.past.data

import androidx.annotation.Keep
import com.oplus.notes.webview.container.api.ImageInfo

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class ScheduleNodeInfo(
    val imageAttr: ImageInfo,
    val scheduleName: String? = null,
    val scheduleTime: String? = null,
    val scheduleAddress: String? = null,
    val timeInitialed: Boolean? = null,
    val serverOrgTime: String? = null,
)

/*
 * Pairs an image with optional contact text fields; any field left out of the constructor stays
 * null.
 */
package com.nearme.note.past.data

import androidx.annotation.Keep
import com.oplus.notes.webview.container.api.ImageInfo

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class ContactNodeInfo(
    val imageAttr: ImageInfo,
    val contactName: String? = null,
    val contactPhone: String? = null,
    val contactPosition: String? = null,
    val contactCompany: String? = null,

    )

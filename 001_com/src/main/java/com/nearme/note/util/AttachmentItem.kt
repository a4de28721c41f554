/*
 * Holds one attachment's id and type, with an optional associated id, name, pixel size and extra
 * data.
 */
package com.nearme.note.util

import com.oplus.note.repo.note.entity.CommonExtra

data class AttachmentItem(
    val id: String,
    val type: Int,
    val associateId: String? = null,
    val name: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val extra: CommonExtra? = null
)

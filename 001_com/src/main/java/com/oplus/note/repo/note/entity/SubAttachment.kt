/*
 * A Parcelable value holding one associated attachment id, stored in the associate_attachment_id
 * column.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubAttachment(
    @ColumnInfo(name = "associate_attachment_id")
    val associateAttachmentId: String,
) : Parcelable

/*
 * Parcelable holder for an attachment's stored file details (path, IDs, URL, hash, media type and
 * size), whose metadata Room converts to and from text through AttachmentFileMetaDataConverter.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import androidx.room.TypeConverters
import kotlinx.parcelize.Parcelize

@TypeConverters(value = [AttachmentFileMetaDataConverter::class])
@Parcelize
data class AttachmentExtraItem(
    var filePath: String? = null,
    var oosId: String? = null,
    var url: String? = null,
    var fileHash: String? = null,
    var fileMediaType: String? = null,
    var fileSize: Long = 0,
    var fileMetaData: AttachmentFileMetaData? = null
) : Parcelable

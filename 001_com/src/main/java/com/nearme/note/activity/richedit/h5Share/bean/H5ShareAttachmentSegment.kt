/*
 * Mutable record for one page of an H5ShareAttachment, with its ids, page count and nullable
 * upload URL.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class H5ShareAttachmentSegment(
    var attachId: String,
    var shareId: String,
    var fileId: String,
    var attachment: H5ShareAttachment,
    var pageNumber: Int,
    var uploadUrl: String?,
    var noteId: String,
    var totalSegments: Int,
)

package com.nearme.note.activity.richedit.h5Share

/**
 * Hears from [AttachmentSegmentStatusCacheHelper.addSegmentStatus] once every segment of an
 * attachment has reported: success when each carries an ETag, failure otherwise.
 */
interface AllSegmentsUploadedCallback {
    fun onSuccess(attachmentSegmentStatus: AttachmentSegmentStatusCacheHelper.AttachmentSegmentStatus?)
    fun onFailure(attachmentSegmentStatus: AttachmentSegmentStatusCacheHelper.AttachmentSegmentStatus?)
}

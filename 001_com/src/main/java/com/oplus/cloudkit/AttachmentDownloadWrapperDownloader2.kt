/*
 * Function object that builds a new AttachmentDownloader on every call.
 */
package com.oplus.cloudkit

/** 下载管理 */
internal object AttachmentDownloadWrapperDownloader2 : () -> AttachmentDownloader {
    override fun invoke(): AttachmentDownloader {
        return AttachmentDownloader()
    }
}

package com.oplus.note.repo.note.entity

/**
 * Backup keeps every attachment, even with a null url or no sub attachment, so the type and
 * associatedId may be null.
 */
private fun List<Attachment>.toBackupSyncType(): List<CloudSyncSubAttachmentItem> {
    val items = mutableListOf<CloudSyncSubAttachmentItem>()
    for (item in this) {
        items.add(
            CloudSyncSubAttachmentItem(
                attachmentId = item.attachmentId,
                type = item.url,
                associatedId = item.subAttachment?.associateAttachmentId
            )
        )
    }

    return items
}

/**
 * Cloud sync skips any attachment lacking a url or sub attachment, so each item has a non-null
 * type.
 */
private fun List<Attachment>.toCloudSyncType(): List<CloudSyncSubAttachmentItem> {
    val items = mutableListOf<CloudSyncSubAttachmentItem>()
    for (item in this) {
        if (item.url != null && item.subAttachment != null) {
            items.add(
                CloudSyncSubAttachmentItem(
                    attachmentId = item.attachmentId,
                    type = item.url!!,
                    associatedId = item.subAttachment!!.associateAttachmentId
                )
            )
        }
    }

    return items
}

/**
 * Like the cloud version but for sub attachments: only a url is required and associatedId is
 * always null.
 */
private fun List<Attachment>.toCloudSyncTypeSub(): List<CloudSyncSubAttachmentItem> {
    val items = mutableListOf<CloudSyncSubAttachmentItem>()
    for (item in this) {
        if (item.url != null) {
            items.add(
                CloudSyncSubAttachmentItem(
                    attachmentId = item.attachmentId,
                    type = item.url!!,
                    associatedId = null
                )
            )
        }
    }

    return items
}

/**
 * Backup variant of the sub list: nothing is filtered and associatedId is always null.
 */
private fun List<Attachment>.toBackupSyncTypeSub(): List<CloudSyncSubAttachmentItem> {
    val items = mutableListOf<CloudSyncSubAttachmentItem>()
    for (item in this) {
        items.add(
            CloudSyncSubAttachmentItem(
                attachmentId = item.attachmentId,
                type = item.url,
                associatedId = null
            )
        )
    }

    return items
}

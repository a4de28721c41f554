package com.nearme.note.db.extra

import com.nearme.note.model.Attachment
import com.oplus.cloud.sync.richnote.CloudSyncSubAttachmentItem

/**
 * 获取 部分类 cloudSync 需要的 type 类型
 */
internal fun List<Attachment>.toCloudSyncTypeSub(): List<CloudSyncSubAttachmentItem> {
    val cloudSyncAttachmentList = ArrayList<CloudSyncSubAttachmentItem>()
    this.forEach { attachment ->
        if (attachment.url != null) {
            // Attachments without a url are dropped, so the result can be shorter than the input
            // list.
            cloudSyncAttachmentList.add(
                CloudSyncSubAttachmentItem(
                    attachment.attachmentId,
                    attachment.url!!,
                    null
                )
            )
        }
    }
    return cloudSyncAttachmentList
}

/**
 * 获取 部分类 backup 需要的 type 类型
 */
internal fun List<Attachment>.toBackupSyncTypeSub(): List<CloudSyncSubAttachmentItem> {
    // Unlike the cloud version, every attachment is kept and a null url passes through unchanged.
    val cloudSyncAttachmentList = ArrayList<CloudSyncSubAttachmentItem>()
    this.forEach { attachment ->
        cloudSyncAttachmentList.add(
            CloudSyncSubAttachmentItem(
                attachment.attachmentId,
                attachment.url,
                null
            )
        )
    }
    return cloudSyncAttachmentList
}

/**
 * 获取 部分类 cloudSync 需要的 type 类型
 */
internal fun List<Attachment>.toCloudSyncType(): List<CloudSyncSubAttachmentItem> {
    val cloudSyncAttachmentList = ArrayList<CloudSyncSubAttachmentItem>()
    //正在分段语音的 URL 可能为空，不参与同步
    val data = this.filterNot { it.url == null || it.subAttachment == null }
    data.forEach { attachment ->
        cloudSyncAttachmentList.add(
            CloudSyncSubAttachmentItem(
                attachment.attachmentId,
                attachment.url!!,
                attachment.subAttachment!!.associateAttachmentId
            )
        )
    }
    return cloudSyncAttachmentList
}

/**
 * 获取 部分类 backup 需要的 type 类型
 */
internal fun List<Attachment>.toBackupSyncType(): List<CloudSyncSubAttachmentItem> {
    // Every attachment is kept; a missing subAttachment gives a null associated id.
    val cloudSyncAttachmentList = ArrayList<CloudSyncSubAttachmentItem>()
    //正在分段语音的 URL 可能为空
    this.forEach { attachment ->
        cloudSyncAttachmentList.add(
            CloudSyncSubAttachmentItem(
                attachment.attachmentId,
                attachment.url,
                attachment.subAttachment?.associateAttachmentId
            )
        )
    }
    return cloudSyncAttachmentList
}

package com.oplus.cloudkit.metadata

/**
 * 富笔记实体类
 * 用于描述一个富笔记的所有字段
 *
 */
data class RichNoteMetaData(
    var localId: String? = null,
    var rawText: String? = null,
    var rawTitle: String? = null,
    var folderGuid: String? = null,
    var createTime: Long = 0,
    var updateTime: Long = 0,
    var topTime: Long = 0,
    var recycleTime: Long = 0,
    var alarmTime: Long = 0,
    var skinId: String = "color_skin_white",
    var extra: String? = null,
    var version: Int = 0,
    var category: Int = 0,
    var dataVersion: Int = 0,
    var itemId: String? = null,
    var attachments: MutableList<AttachmentMetaData>? = null,
    var speechLog: String? = null,
    var encrypted: Boolean = false,
    var attachmentExtra: String? = null
)

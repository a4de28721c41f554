/*
 * Mutable record of one old-format note, holding nullable text fields, Int flags and Long
 * timestamps, which all start at null or zero, plus its attachment array. toString writes out
 * every field.
 */
package com.oplus.migrate.old

/**
 * Description: 便签笔记数据类
 */
class OldNoteInfo{
    var id: Int = 0
    var title: String? = null
    var hasEditTitle: Int = 0
    var content: String? = null
    var summary: String? = null
    var richContent: String? = null
    var created: Long = 0
    var modified: Long = 0
    var type: Int = 0
    var top: Int = 0
    var setTopTime: Long = 0
    var hasItem: Int = 0
    var hasTodo: Int = 0
    var hasPhoto: Int = 0
    var isUser: Int = 0
    var thumbNail: String? = null
    var globalId: String? = null
    var itemId: String? = null
    var hasAttachment: Int = 0
    var status: Int = 0
    /**
     * Starts as an empty array. Entries may be null, and toString prints them through
     * java.util.Arrays.toString, which writes "null" for those entries.
     */
    var noteAttachments: Array<OldNoteAttachmentInfo?> = emptyArray()
    var hasRemindTime: Int = 0
    var remindTime: Long = 0
    var haveInformed: Int = 0
    /**
     * Declared val with initial value 0, so it cannot be reassigned and always reads 0.
     */
    val isSendShelf: Int = 0
    var isBackuped: Int = 0
    var attachmentCount: Int = 0

    /**
     * Unlike OldNoteAttachmentInfo, null strings are concatenated as they are, so a missing title
     * prints as title='null'.
     */
    override fun toString(): String {
        return "OldNoteInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", hasEditTitle=" + hasEditTitle +
                ", content='" + content + '\'' +
                ", summary='" + summary + '\'' +
                ", richContent='" + richContent + '\'' +
                ", created=" + created +
                ", modified=" + modified +
                ", type=" + type +
                ", top=" + top +
                ", setTopTime=" + setTopTime +
                ", hasItem=" + hasItem +
                ", hasTodo=" + hasTodo +
                ", hasPhoto=" + hasPhoto +
                ", isUser=" + isUser +
                ", thumbNail='" + thumbNail + '\'' +
                ", globalId='" + globalId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", hasAttachment=" + hasAttachment +
                ", status=" + status +
                ", noteAttachments=" + java.util.Arrays.toString(noteAttachments) +
                ", hasRemindTime=" + hasRemindTime +
                ", remindTime=" + remindTime +
                ", haveInformed=" + haveInformed +
                ", isSendShelf=" + isSendShelf +
                ", isBackuped=" + isBackuped +
                ", attachmentCount=" + attachmentCount
    }
}

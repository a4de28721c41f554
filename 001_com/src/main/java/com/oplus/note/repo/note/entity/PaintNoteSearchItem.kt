/*
 * Describes a note as a search result: id, title, content snapshot, folder guid, timestamps, first
 * image path, and Int state and encrypted values, all tied to Room columns. Its fields mostly
 * match PaintNoteHomePage, whose create method reads them.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaintNoteSearchItem(
    /**
     * 便签实体的唯一标识id
     */
    @ColumnInfo(name = "id")
    var id: String? = null,

    /**
     * 便签实体的标题
     */
    @ColumnInfo(name = "title")
    var title: String? = null,

    /**
     * 便签的前文 ==== 便签的内容快照
     */
    @ColumnInfo(name = "text")
    var text: String? = null,

    /**
     * 便签所属文件夹的guid
     */
    @ColumnInfo(name = "folder_id")
    var folderGuid: String = "",

    /**
     * 便签实体的创建时间
     */
    @ColumnInfo(name = "create_time")
    var createTime: Long = 0,

    /**
     * 便签实体的更新时间
     */
    @ColumnInfo(name = "update_time")
    var updateTime: Long = 0,

    /**
     * 置顶时间
     */
    @ColumnInfo(name = "top_time")
    var topTime: Long = 0L,

    /**
     * 放进回收站的时间
     */
    @ColumnInfo(name = "recycle_time")
    var recycleTime: Long = 0L,

    /**
     * 便签内第一张图的路径
     */
    @ColumnInfo(name = "first_img")
    var firstImg: String? = null,

    /**
     * 便签状态
     */
    @ColumnInfo(name = "state")
    var state: Int = 0,

    /**
     * 便签是否加密标识
     */
    @ColumnInfo(name = "encrypted")
    var encrypted: Int = 0
) : Parcelable

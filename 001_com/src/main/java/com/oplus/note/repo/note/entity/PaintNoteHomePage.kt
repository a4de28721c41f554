/*
 * Holds the fields a home-page note list reads for each note, such as title, text, folder,
 * timestamps and first image, with each property mapped to a Room column and the class made
 * Parcelable by @Parcelize. Every property has a default, so an instance can be built empty and
 * then filled. The companion create builds an instance from a PaintNoteSearchItem.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import kotlinx.parcelize.Parcelize

/**
 * 首页实体类
 */
@Parcelize
data class PaintNoteHomePage(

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
     * 便签实体的前文
     */
    @ColumnInfo(name = "text")
    var text: String? = null,

    /**
     * 便签所属文件夹guid
     */
    @ColumnInfo(name = "folder_id")
    var folderGuid: String = "",

    /**
     * 便签实体的创建时间
     */
    @ColumnInfo(name = "create_time")
    var createTime: Long = 0L,

    /**
     * 便签实体的更新时间
     */
    @ColumnInfo(name = "update_time")
    var updateTime: Long = 0L,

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
     * 首页特征值
     */
    @ColumnInfo(name = "feature_list")
    var featureList: String? = null,

    /**
     * The last download time of note file
     */
    @ColumnInfo(name = "file_download_time")
    var fileDownloadTime: Long = 0L,
) : Parcelable {
    companion object {
        /**
         * Copies nine matching fields one by one from the search item. featureList stays null and
         * fileDownloadTime stays 0 because the search item has neither, and its state and
         * encrypted values are not carried over.
         */
        fun create(data: PaintNoteSearchItem): PaintNoteHomePage {
            val item = PaintNoteHomePage()
            item.id = data.id
            item.title = data.title
            item.text = data.text
            item.folderGuid = data.folderGuid
            item.createTime = data.createTime
            item.updateTime = data.updateTime
            item.topTime = data.topTime
            item.recycleTime = data.recycleTime
            item.firstImg = data.firstImg
            return item
        }
    }
}

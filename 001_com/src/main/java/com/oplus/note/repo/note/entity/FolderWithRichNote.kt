/*
 * Groups a folder with its notes, sort flag, all-notes folder id, image maps, agreement flag and
 * optional paint-note search items.
 */
package com.oplus.note.repo.note.entity

data class FolderWithRichNote constructor(
    val folder: Folder?,
    val noteList: List<RichNoteWithAttachments>?,
    val isSortByCreateTime: Boolean,
    val allNoteFolderId: String,
    val firstImgMap: Map<String, String>?,
    val isAgreeUserInstructions: Boolean,

    val imgMap: Map<String, List<String>>? = null,

    /** 绘图笔记搜索项列表 **/
    val paintNoteList: List<PaintNoteSearchItem>? = null,
)

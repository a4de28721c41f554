/*
 * Immutable flat record of one note attachment: its note, folder, timestamps and encryption flag,
 * plus name, content, pinyin, voice lyric and position data.
 */
package com.oplus.note.search

data class AttachmentDocument(
	val richNoteId: String,
	val folderId: String,
	val createTime: Long,
	val updateTime: Long,
	val recycleTime: Long,
	val modifyTime: Long,
	val encrypted: Int,
	val attachmentId: String,
	val attachmentType: Int,
	val fileName: String,
	val fileNamePinYin: String,
	val fileContent: String,
	val fileContentPinYin: String,
	val fileLength: Long,
	val voiceLrc: String,
	val fileUri: String,
	val fileOffsetInNoteText: Int,
)

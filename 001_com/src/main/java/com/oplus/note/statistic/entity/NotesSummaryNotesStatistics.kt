package com.oplus.note.statistic.entity

import androidx.room.ColumnInfo

/** How many summary notes come from calls, recordings and files (RichNoteDao.getNotesSummaryNotesStatistics). */
data class NotesSummaryNotesStatistics(
    @ColumnInfo(name = "phone_count") val mPhoneNum: Int = 0,
    @ColumnInfo(name = "record_ai_count") val mRecordNum: Int = 0,
    @ColumnInfo(name = "file_ai_count") val mFileNum: Int = 0,
)

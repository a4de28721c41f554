package com.oplus.note.statistic.entity

import androidx.room.ColumnInfo

/** How many notes hold only text, a video, a doodle, a recording, a file or a table (RichNoteDao.getNotesTypeCountStatistics). */
data class NotesTypeCountStatistics(
    @ColumnInfo(name = "only_text_count") val mOnlyTextCount: Int = 0,
    @ColumnInfo(name = "video_count") val mVideoCount: Int = 0,
    @ColumnInfo(name = "doodle_count") val mJustDoodleCount: Int = 0,
    @ColumnInfo(name = "record_count") val mJustRecordCount: Int = 0,
    @ColumnInfo(name = "file_count") val mJustFileCount: Int = 0,
    @ColumnInfo(name = "table_count") val mTableCount: Int = 0,
)

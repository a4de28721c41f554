package com.oplus.note.statistic.entity

import androidx.room.ColumnInfo

/** How many notes fall in each text-length band (RichNoteDao.getNotesTextCountStatistics). */
data class NotesTextCountStatistics(
    @ColumnInfo(name = "count_1") val mCount1: Int = 0,
    @ColumnInfo(name = "count_2") val mCount2: Int = 0,
    @ColumnInfo(name = "count_3") val mCount3: Int = 0,
    @ColumnInfo(name = "count_4") val mCount4: Int = 0,
    @ColumnInfo(name = "count_5") val mCount5: Int = 0,
    @ColumnInfo(name = "count_6") val mCount6: Int = 0,
    @ColumnInfo(name = "count_7") val mCount7: Int = 0,
    @ColumnInfo(name = "count_8") val mCount8: Int = 0,
    @ColumnInfo(name = "count_9") val mCount9: Int = 0,
    @ColumnInfo(name = "count_10") val mCount10: Int = 0,
)

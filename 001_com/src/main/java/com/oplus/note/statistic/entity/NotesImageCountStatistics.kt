package com.oplus.note.statistic.entity

import androidx.room.ColumnInfo

/** How many notes hold one picture, two, or three and more (RichNoteDao.getNotesImageCountStatistics). */
data class NotesImageCountStatistics(
    @ColumnInfo(name = "pic_count_1") val mOneImgNum: Int = 0,
    @ColumnInfo(name = "pic_count_2") val mTwoImgNum: Int = 0,
    @ColumnInfo(name = "pic_count_3") val mMoreImgNum: Int = 0,
)

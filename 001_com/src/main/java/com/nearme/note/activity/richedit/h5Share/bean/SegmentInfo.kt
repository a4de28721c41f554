/*
 * Holds one numbered segment's start, end and size as longs.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class SegmentInfo(
    val segmentNumber: Int,
    val start: Long,
    val end: Long,
    val size: Long
)

/*
 * Holds one query result row that pairs a note_skin value with a count.
 */
package com.nearme.note.db.entities;

import androidx.room.ColumnInfo;

public class SkinCountEntity {
    @ColumnInfo(name = "count")
    public int count;
    @ColumnInfo(name = "note_skin")
    public String skin;

}

/*
 * Room entity for the words table, where each row holds a content string for a note guid, together
 * with a state code and an updated date converted by DateConverters.
 */
package com.nearme.note.db.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.oplus.note.repo.todo.entity.DateConverters;

import java.util.Date;

@Entity(tableName = "words")
public class Word {
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "note_guid")
    public String noteGuid;
    @ColumnInfo(name = "content")
    public String content;
    @ColumnInfo(name = "state")
    public int state;
    @TypeConverters(DateConverters.class)
    @ColumnInfo(name = "updated")
    public Date updated;

}

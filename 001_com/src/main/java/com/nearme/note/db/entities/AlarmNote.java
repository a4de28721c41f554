/*
 * Room entity for the alarm_note table, holding one alarm time per note. Because guid is the
 * primary key, each note guid has at most one row, and the alarm time is stored through
 * DateConverters.
 */
package com.nearme.note.db.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.oplus.note.repo.todo.entity.DateConverters;

import java.util.Date;

/**
 * Class Description: alarm note list bean
 *
 */
@Entity(tableName = "alarm_note")
public class AlarmNote {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "guid")
    public String guid; // note guid

    @TypeConverters(DateConverters.class)
    @ColumnInfo(name = "alarm_time", defaultValue = "0")
    public Date alarmTime; // alarm time
}

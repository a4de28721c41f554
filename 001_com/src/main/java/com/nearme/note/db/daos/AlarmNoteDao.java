/*
 * Room DAO for the alarm_note table: moves every row from one guid to another, or deletes all
 * rows.
 */
package com.nearme.note.db.daos;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * Data Access Objects
 */
@Dao
public interface AlarmNoteDao {
    @Query("update alarm_note set guid=:newGuid where guid=:oldGuid")
    public void updateNewGuid(String newGuid, String oldGuid);

    @Query("delete from alarm_note")
    public void deleteAll();         
}

package com.nearme.note.db.entities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.oplus.note.repo.todo.entity.DateConverters;

import java.util.Date;

/**
 * Class Description: all notes attribute file list bean
 *
 */
@Entity(tableName = "notes_attributes")
public class NotesAttribute {
    @NonNull
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;
    @ColumnInfo(name = "note_guid")
    public String noteGuid;
    @ColumnInfo(name = "filename")
    public String filename;
    @NonNull
    @ColumnInfo(name = "width", defaultValue = "0")
    public int width;
    @NonNull
    @ColumnInfo(name = "height", defaultValue = "0")
    public int height;
    @NonNull
    @ColumnInfo(name = "type", defaultValue = "0")
    public int type;
    @Nullable
    @ColumnInfo(name = "attachment_md5")
    public String attachmentMd5;
    @Nullable
    @ColumnInfo(name = "attachment_sync_url")
    public String attachmentSyncUrl;
    /**
     * state defaults to 1 in the schema, while the other defaulted columns of this entity default
     * to 0.
     */
    @NonNull
    @ColumnInfo(name = "state", defaultValue = "1")
    public int state;
    @NonNull
    @ColumnInfo(name = "version", defaultValue = "0")
    public int noteAttrOwner; // the attr owner
    @Nullable
    @ColumnInfo(name = "para")
    public String para;
    @Nullable
    @ColumnInfo(name = "sync_data1")
    public String syncData1;
    @Nullable
    @ColumnInfo(name = "updated", defaultValue = "0")
    @TypeConverters(DateConverters.class)
    public Date attrCreated;
}

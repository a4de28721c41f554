package com.nearme.note.db.entities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.nearme.note.converter.NoteExtraConverters;
import com.nearme.note.db.extra.NoteExtra;
import com.oplus.note.repo.todo.entity.DateConverters;

import java.util.Date;

/**
 * Class Description: note list bean
 *
 */
@Entity(tableName = "notes")
public class Note {

    /**
     * guid is neither the primary key nor declared unique in this entity, unlike AlarmNote, where
     * guid is the key.
     */
    @ColumnInfo(name = "guid")
    public String guid; // note guid
    /**
     * With autoGenerate, an id of 0 counts as unset on insert, so SQLite assigns the next rowid
     * and Room returns it.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;
    @Nullable
    @ColumnInfo(name = "globalId")
    public String globalId;
    @Nullable
    @ColumnInfo(name = "thumb_filename")
    public String thumbFilename;  // note thumb path
    @Nullable
    @TypeConverters(DateConverters.class)
    @ColumnInfo(name = "timestamp")
    public Date timeStamp;
    @Nullable
    @ColumnInfo(name = "note_folder")
    public String noteFolder;  // note folder id
    /**
     * The schema declares this column NOT NULL, and its default fills rows that are written
     * without the column.
     */
    @NonNull
    @ColumnInfo(name = "note_folder_guid", defaultValue = "00000000_0000_0000_0000_000000000000")
    public String noteFolderGuid;//note folder local id
    @Nullable
    @ColumnInfo(name = "note_skin")
    public String noteSkin;  // note skin name
    @Nullable
    @ColumnInfo(name = "note_skin_pre")
    public String noteSkinPre;  // note skin name pre state
    @Nullable
    @ColumnInfo(name = "description")
    public String description;  // note summary
    @Nullable
    @ColumnInfo(name = "account")
    public String account;  // login account id
    /**
     * The sync version is a long, while most other numeric columns here are ints.
     */
    @Nullable
    @ColumnInfo(name = "sysVersion", defaultValue = "0")
    public long sysVersion;  // note sync version
    /**
     * Recycle time is kept as a Date through DateConverters, and the schema default for the column
     * is 0.
     */
    @Nullable
    @ColumnInfo(name = "recycled_time", defaultValue = "0")
    @TypeConverters(DateConverters.class)
    public Date recycledTime;  // recycle time
    @Nullable
    @ColumnInfo(name = "recycled_time_pre", defaultValue = "0")
    @TypeConverters(DateConverters.class)
    public Date recycledTimePre;  // recycle time state pre
    /**
     * Alarm time is stored here as well as in the separate alarm_note table, which is keyed by
     * guid.
     */
    @Nullable
    @ColumnInfo(name = "alarm_time", defaultValue = "0")
    @TypeConverters(DateConverters.class)
    public Date alarmTime;  // alarm time
    @Nullable
    @ColumnInfo(name = "alarm_time_pre", defaultValue = "0")
    @TypeConverters(DateConverters.class)
    public Date alarmTimePre;  // alarm time state pre
    @Nullable
    @ColumnInfo(name = "deleted", defaultValue = "0")
    public int deleted;  // delete flag
    @Nullable
    @ColumnInfo(name = "attr_count", defaultValue = "0")
    public int attrCount;  // attribute count
    @Nullable
    @ColumnInfo(name = "attachment_id")
    public String attachmentId;  // attachment file id
    @Nullable
    @ColumnInfo(name = "attachment_md5")
    public String attachmentMd5;  // attachment md5
    /**
     * para is an int column here, but NotesAttribute declares a column of the same name as a
     * String.
     */
    @Nullable
    @ColumnInfo(name = "para", defaultValue = "0")
    public int para;
    @Nullable
    @ColumnInfo(name = "updated",defaultValue = "0")
    @TypeConverters(DateConverters.class)
    public Date updated;
    @Nullable
    @ColumnInfo(name = "state",defaultValue = "0")
    public int state;
    @Nullable
    @ColumnInfo(name = "version",defaultValue = "0")
    public int version;
    @Nullable
    @ColumnInfo(name = "uid",defaultValue = "0")
    public int uid;//note uid
    @Nullable
    @ColumnInfo(name = "sort",defaultValue = "0")
    public int sort;//note sort
    @Nullable
    @ColumnInfo(name = "created",defaultValue = "0")
    @TypeConverters(DateConverters.class)
    public Date created;//created
    @Nullable
    @ColumnInfo(name = "created_console",defaultValue = "0")
    public int createdConsole;
    /**
     * topped holds a Date rather than a boolean, and it goes through the same converter as the
     * other dates.
     */
    @Nullable
    @ColumnInfo(name = "topped",defaultValue = "0")
    @TypeConverters(DateConverters.class)
    public Date topped;
    /**
     * The whole NoteExtra object lives in this single column, converted to and from its stored
     * form by NoteExtraConverters.
     */
    @Nullable
    @ColumnInfo(name = "extra")
    @TypeConverters(NoteExtraConverters.class)
    public NoteExtra extra;

    @Nullable
    @ColumnInfo(name = "thumb_type",defaultValue = "0")
    public int thumbType;//thumb type
}

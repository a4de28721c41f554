/*
 * Holds one row of a Room query for the note list. Each annotated public field is filled from the
 * column named in its @ColumnInfo, and the extra column is turned into a NoteExtra by
 * NoteExtraConverters. mViewType is not a column: it marks what kind of list row this is, and it
 * starts as TYPE_NOTE.
 */
package com.nearme.note.activity.list.entity;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;
import androidx.room.TypeConverters;

import com.nearme.note.converter.NoteExtraConverters;
import com.nearme.note.db.extra.NoteExtra;

public class NoteItem {

    /**
     * Values for mViewType. An item that Room builds keeps TYPE_NOTE until other code changes it.
     */
    public static final int TYPE_NOTE = 1;
    public static final int TYPE_PLACEHOLDER = 2;
    public static final int TYPE_FOLDER_NAME = 3;
    public static final int TYPE_INFO_BOARD = 4;

    @TypeConverters(value = NoteExtraConverters.class)
    @ColumnInfo(name = "extra")
    public NoteExtra mNoteExtra;
    @ColumnInfo(name = "guid")
    public String mGuid;
    @ColumnInfo(name = "updated")
    public long mUpdateTime;
    @ColumnInfo(name = "state")
    public int mState;
    @ColumnInfo(name = "created")
    public long mCreateTime;
    /**
     * Column filename fills mOptions and column description fills mContent, so the field names do
     * not match the column names; go by the annotation when editing queries.
     */
    @ColumnInfo(name = "filename")
    public String mOptions;
    @ColumnInfo(name = "thumb_type")
    public int mType;
    @ColumnInfo(name = "thumb_filename")
    public String mThumbContent;
    @ColumnInfo(name = "alarm_time")
    public long mAlarmTime;
    @ColumnInfo(name = "note_skin")
    public String mNoteSkin;
    @ColumnInfo(name = "topped")
    public long mTopped;
    @ColumnInfo(name = "note_folder")
    public String mFolder;
    @ColumnInfo(name = "note_folder_guid")
    public String mFolderGuid;
    @ColumnInfo(name = "description")
    public String mContent;

    @Ignore
    public int mViewType = TYPE_NOTE;
}

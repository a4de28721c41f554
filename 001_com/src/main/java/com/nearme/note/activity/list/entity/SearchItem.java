/*
 * Receives one row of a Room search query, with each field filled from the column in its
 * @ColumnInfo. mViewType is kept out of Room and defaults to TYPE_NOTE, which marks a real result
 * rather than a placeholder row.
 */
package com.nearme.note.activity.list.entity;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

public class SearchItem {

    public static final int TYPE_NOTE = 1;
    public static final int TYPE_PLACEHOLDER = 2;

    @ColumnInfo(name = "note_guid")
    public String mNoteGuid;
    @ColumnInfo(name = "topped")
    public long mTopped;
    @ColumnInfo(name = "updated")
    public long mUpdate;
    @ColumnInfo(name = "state")
    public int mState;
    @ColumnInfo(name = "thumb_type")
    public int mThumbType;
    @ColumnInfo(name = "thumb_filename")
    public String mThumbFilename;
    @ColumnInfo(name = "content")
    public String mContent;

    @Ignore
    public int mViewType = TYPE_NOTE;
}

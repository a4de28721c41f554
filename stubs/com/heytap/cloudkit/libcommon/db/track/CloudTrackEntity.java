// Stand-in for the CloudKit SDK's stored tracking event row (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.db.track;

import android.content.ContentValues;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;

/** One tracking event waiting for upload: its properties as JSON and its track type. */
@Entity(tableName = "CloudTrackEntity")
public class CloudTrackEntity {
    public static final String COLUMN_CONTENT = "track_content";
    public static final String COLUMN_TYPE = "track_type";

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "track_id")
    public long trackId;

    @ColumnInfo(name = COLUMN_CONTENT)
    public String trackContent;

    @ColumnInfo(name = COLUMN_TYPE)
    public int trackType;

    /** The values the provider stores for an event; null for a null event. */
    public static ContentValues parseTrackEvent(CloudTrackEvent event) {
        if (event == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT, new Gson().toJson(event.properties));
        values.put(COLUMN_TYPE, event.trackType.ordinal());
        return values;
    }

    public static CloudTrackEntity parseContentValue(ContentValues values) {
        CloudTrackEntity entity = new CloudTrackEntity();
        entity.trackContent = values.getAsString(COLUMN_CONTENT);
        Integer type = values.getAsInteger(COLUMN_TYPE);
        entity.trackType = type == null ? 0 : type;
        return entity;
    }
}

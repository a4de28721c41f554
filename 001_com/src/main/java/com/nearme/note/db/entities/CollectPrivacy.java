package com.nearme.note.db.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One record of personal information the app has collected: what it was (content), of which
 * kind (type) and when (create_time, epoch milliseconds).
 */
@Entity(tableName = "collect_privacy")
public class CollectPrivacy {
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "content")
    public String content;
    @ColumnInfo(name = "create_time")
    public long createTime;
    @ColumnInfo(name = "type")
    public String type;
}

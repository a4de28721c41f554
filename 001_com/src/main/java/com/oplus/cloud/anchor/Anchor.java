/*
 * Parcelable record of one sync anchor: an id, a module name, a sync type string and a timestamp,
 * with plain getters and setters. The Parcel constructor and writeToParcel must agree on field
 * order (long, string, string, long) for an instance to survive being passed through a Parcel.
 */
package com.oplus.cloud.anchor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sync anchor, used for incremental sync recode and recover.
 */
public class Anchor implements Parcelable {
    public static final long SINGLE_DEVICE_ANCHOR = -1L;
    private long id;
    private String module;
    private String syncType;
    private long timestamp;

    /**
     * Leaves id and timestamp at 0 and both strings null; callers fill them with the setters.
     */
    public Anchor() {
    }

    public long getId() {
        return id;
    }

    public String getModule() {
        return module;
    }


    public String getSyncType() {
        return syncType;
    }


    public long getTimestamp() {
        return timestamp;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public String toString() {
        return "Anchor{" +
                "id=" + id +
                ", module='" + module + '\'' +
                ", syncType='" + syncType + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering only one side would
     * shift values, for example reading a string where the id's long was written.
     */
    public Anchor(Parcel in) {
        id = in.readLong();
        module = in.readString();
        syncType = in.readString();
        timestamp = in.readLong();
    }

    public static final Creator<Anchor> CREATOR = new Creator<Anchor>() {
        @Override
        public Anchor createFromParcel(Parcel in) {
            return new Anchor(in);
        }

        @Override
        public Anchor[] newArray(int size) {
            return new Anchor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(module);
        dest.writeString(syncType);
        dest.writeLong(timestamp);
    }
}

/*
 * Holds one folder row as Room maps it, and carries it between Android components as a Parcelable.
 * writeToParcel and the two readers, the Parcel constructor used by CREATOR and readFromParcel,
 * move the eight fields in one fixed order. parseToFolderInfo copies a row into a FolderInfo and
 * passes the name through FolderInfo.formatFolderName.
 */
package com.oplus.note.repo.note.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.TypeConverters;

public class FolderItem implements Parcelable {

    @ColumnInfo(name = "notes_count")
    public int noteCount;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "guid")
    public String guid;
    @ColumnInfo(name = "state")
    public int state;
    @ColumnInfo(name = "created_time")
    public long createdTime;
    @ColumnInfo(name = "modify_device")
    public String modifyDevice;
    /**
     * Rows inserted without this column get the schema default of 0, which is also the value a new
     * Java object starts with.
     */
    @ColumnInfo(name = "encrypted", defaultValue = "0")
    public int encrypted;
    /**
     * Stored in a single column through FolderExtraConverters. Inside a Parcel it travels as a
     * nested Parcelable that is resolved with FolderExtra's class loader.
     */
    @ColumnInfo(name = "extra")
    @TypeConverters({FolderExtraConverters.class})
    public FolderExtra extra;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order on one
     * side only would shift every later value into the wrong field.
     */
    public FolderItem(Parcel in) {
        noteCount = in.readInt();
        name = in.readString();
        guid = in.readString();
        state = in.readInt();
        createdTime = in.readLong();
        modifyDevice = in.readString();
        encrypted = in.readInt();
        extra = in.readParcelable(FolderExtra.class.getClassLoader());
    }

    /**
     * Reads only from the item argument and never from this object, so a.parseToFolderInfo(ctx, b)
     * returns b's data. The name is the one value not copied as it is: it is formatted with the
     * context and the guid.
     */
    public FolderInfo parseToFolderInfo(Context context, FolderItem item) {
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.setNotesCount(item.noteCount);
        folderInfo.setModifyDevice(item.modifyDevice);
        folderInfo.setCreateTime(item.createdTime);
        folderInfo.setState(item.state);
        folderInfo.setGuid(item.guid);
        folderInfo.setName(FolderInfo.formatFolderName(context, item.guid, item.name));
        folderInfo.setEncrypted(item.encrypted);
        folderInfo.setExtra(item.extra);
        return folderInfo;
    }

    public static final Creator<FolderItem> CREATOR = new Creator<FolderItem>() {
        @Override
        public FolderItem createFromParcel(Parcel in) {
            return new FolderItem(in);
        }

        @Override
        public FolderItem[] newArray(int size) {
            return new FolderItem[size];
        }
    };

    public FolderItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the same field order as the Parcel constructor and overwrites every field of an
     * existing instance.
     */
    public void readFromParcel(Parcel in) {
        noteCount = in.readInt();
        name = in.readString();
        guid = in.readString();
        state = in.readInt();
        createdTime = in.readLong();
        modifyDevice = in.readString();
        encrypted = in.readInt();
        extra = in.readParcelable(FolderExtra.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "FolderItem{"
                + "noteCount=" + noteCount
                + ", name='" + name + '\''
                + ", guid='" + guid + '\''
                + ", state=" + state
                + ", createdTime=" + createdTime
                + ", modifyDevice='" + modifyDevice + '\''
                + ", encrypted=" + encrypted
                + ", extra=" + extra
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noteCount);
        dest.writeString(name);
        dest.writeString(guid);
        dest.writeInt(state);
        dest.writeLong(createdTime);
        dest.writeString(modifyDevice);
        dest.writeInt(encrypted);
        // extra is written last with the caller's flags. A null extra is written as a null
        // Parcelable and is read back as null.
        dest.writeParcelable(extra, flags);
    }

}

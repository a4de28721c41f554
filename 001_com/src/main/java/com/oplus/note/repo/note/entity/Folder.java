package com.oplus.note.repo.note.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.oplus.nearx.track.internal.ext.TrackCryptoExt;

import java.util.Date;

@Entity(indices = {@Index(unique = true, value = {"guid"})}, tableName = "folders")
public class Folder implements Parcelable, Cloneable {
    // Rebuilds folders through the Parcel constructor; newArray only allocates an empty array of
    // the given size.
    public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator() {
        @Override
        public Folder createFromParcel(Parcel parcel) {
            return new Folder(parcel);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
    // Codes for the encrypted column; isEncrypted treats any value above 0 as encrypted.
    public static final int FOLDER_ENCRYPTED = 1;
    public static final int FOLDER_RESTORE = 4;
    // Codes stored in the state column.
    public static final int FOLDER_STATE_DELETED = 3;
    public static final int FOLDER_STATE_MODIFIED = 1;
    public static final int FOLDER_STATE_NEW = 0;
    public static final int FOLDER_STATE_UNCHANGE = 2;
    public static final int FOLDER_SYNC_OFF = 0;
    public static final int FOLDER_SYNC_ON = 1;
    public static final int FOLDER_SYNC_UNDEFINED = -1;
    public static final int FOLDER_UNENCRYPTED = 0;
    // Stored through DateConverters, so null is written as 0 and 0 reads back as null.
    @ColumnInfo(name = "created_time")
    @TypeConverters({DateConverters.class})
    @Nullable
    public Date createTime;
    @ColumnInfo(name = "data1")
    @Nullable
    public String data1;
    @ColumnInfo(name = "data2")
    @Nullable
    public String data2;
    // defaultValue 0 is the SQL column default, used for rows that are inserted without these
    // values.
    @ColumnInfo(defaultValue = "0", name = "encrypted")
    public int encrypted;
    @ColumnInfo(defaultValue = "0", name = "encryptSysVersion")
    public long encryptSysVersion;
    @ColumnInfo(defaultValue = "0", name = "encrypted_pre")
    public int encryptedPre;
    // Stored through FolderExtraConverters and may be null on a loaded folder; getExtra fills it
    // on first use.
    @ColumnInfo(name = "extra")
    @TypeConverters({FolderExtraConverters.class})
    public FolderExtra extra;
    // Unique index: inserting a second row with the same guid violates the constraint.
    @ColumnInfo(name = "guid")
    public String guid;
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    public int id;
    // @NonNull makes the column NOT NULL in the schema, though the empty constructor leaves it
    // null until it is set.
    @NonNull
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "modify_device")
    @Nullable
    public String modifyDevice;
    @ColumnInfo(name = "modify_time")
    @TypeConverters({DateConverters.class})
    @Nullable
    public Date modifyTime;
    @ColumnInfo(name = "state")
    public int state;
    @ColumnInfo(defaultValue = "0", name = "sysVersion")
    public long sysVersion;

    public Folder() {
    }

    // Reads fields in exactly the order writeToParcel writes them; a new field must be added at
    // the same place in both methods.
    public Folder(Parcel parcel) {
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.guid = parcel.readString();
        this.state = parcel.readInt();
        this.createTime = (Date) parcel.readSerializable();
        this.modifyDevice = parcel.readString();
        this.data1 = parcel.readString();
        this.data2 = parcel.readString();
        this.encrypted = parcel.readInt();
        this.encryptedPre = parcel.readInt();
        this.modifyTime = (Date) parcel.readSerializable();
        // FolderExtra's class loader is passed so the nested parcelable can be recreated.
        this.extra = (FolderExtra) parcel.readParcelable(FolderExtra.class.getClassLoader());
        this.sysVersion = parcel.readLong();
        this.encryptSysVersion = parcel.readLong();
    }

    /** A copy through the parcel form, so a reader may change it without touching this folder. */
    @Override
    public Folder clone() {
        // The parcel comes from the pool, and the finally block recycles it even if reading
        // throws.
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds to the start, so the constructor reads back what was just written.
            parcel.setDataPosition(0);
            return new Folder(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Creates a default extra on the first call, so the result is never null and the folder itself
    // is changed.
    public FolderExtra getExtra() {
        if (this.extra == null) {
            this.extra = FolderExtra.Companion.create(null);
        }
        return this.extra;
    }

    public boolean isEncrypted() {
        // Only values above 0 count, so FOLDER_UNENCRYPTED and negative values read as not
        // encrypted.
        return this.encrypted > 0;
    }

    public String toString() {
        // The name is passed through TrackCryptoExt.encrypt before printing, and the text labelled
        // id holds the guid, not the numeric id.
        StringBuilder sb = new StringBuilder("Folder{, name='").append(TrackCryptoExt.encrypt(this.name)).append("', id='");
        sb.append(this.guid);
        sb.append("', state=");
        sb.append(this.state);
        sb.append(", createTime=");
        sb.append(this.createTime);
        sb.append(", modifyDevice='");
        sb.append(this.modifyDevice);
        sb.append("', data1='");
        sb.append(this.data1);
        sb.append("', data2='");
        sb.append(this.data2);
        sb.append("', encrypted=");
        sb.append(this.encrypted);
        sb.append(",encryptedPre=");
        sb.append(this.encryptedPre);
        sb.append(", modifyTime=");
        sb.append(this.modifyTime);
        sb.append(", extra=");
        // Prints the raw field, so a folder whose extra was never requested through getExtra shows
        // null here.
        sb.append(this.extra);
        sb.append(", sysVersion=");
        sb.append(this.sysVersion);
        sb.append(", encryptSysVersion=");
        return sb.append(this.encryptSysVersion).append('}').toString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.guid);
        parcel.writeInt(this.state);
        // Dates are written as Serializable, so a null date is written and read back as null.
        parcel.writeSerializable(this.createTime);
        parcel.writeString(this.modifyDevice);
        parcel.writeString(this.data1);
        parcel.writeString(this.data2);
        parcel.writeInt(this.encrypted);
        parcel.writeInt(this.encryptedPre);
        parcel.writeSerializable(this.modifyTime);
        parcel.writeParcelable(this.extra, flags);
        parcel.writeLong(this.sysVersion);
        parcel.writeLong(this.encryptSysVersion);
    }
}

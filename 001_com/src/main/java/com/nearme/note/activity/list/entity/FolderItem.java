/*
 * Carries one folder's fields as public values so it can travel through a Parcel, and turns them
 * into a repository FolderInfo. writeToParcel writes the eight fields in a fixed order, and both
 * the Parcel constructor and readFromParcel read them back in that same order, restoring the extra
 * through the FolderExtra class loader.
 */
package com.nearme.note.activity.list.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.note.repo.note.entity.FolderInfo;
import com.oplus.note.repo.note.entity.FolderExtra;

public class FolderItem implements android.os.Parcelable {

    public int noteCount;
    public String name;
    public String guid;
    public int state;
    public long createdTime;
    public String modifyDevice;
    public int encrypted;
    public FolderExtra extra;

    public FolderItem() {
    }

    /**
     * The reading order must match writeToParcel field for field, or each later value lands in the
     * wrong field.
     */
    public FolderItem(Parcel parcel) {
        noteCount = parcel.readInt();
        name = parcel.readString();
        guid = parcel.readString();
        state = parcel.readInt();
        createdTime = parcel.readLong();
        modifyDevice = parcel.readString();
        encrypted = parcel.readInt();
        extra = parcel.readParcelable(FolderExtra.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is passed on to the nested extra so that it is written under the same
     * parcel flags.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(noteCount);
        parcel.writeString(name);
        parcel.writeString(guid);
        parcel.writeInt(state);
        parcel.writeLong(createdTime);
        parcel.writeString(modifyDevice);
        parcel.writeInt(encrypted);
        parcel.writeParcelable(extra, i);
    }

    public static final Parcelable.Creator<FolderItem> CREATOR
            = new Parcelable.Creator<FolderItem>() {
        public FolderItem createFromParcel(Parcel in) {
            return new FolderItem(in);
        }

        public FolderItem[] newArray(int size) {
            return new FolderItem[size];
        }
    };

    /**
     * Refills an existing instance instead of creating one, in the constructor's order, so a new
     * field has to be added here, in the constructor and in writeToParcel.
     */
    public void readFromParcel(Parcel parcel) {
        noteCount = parcel.readInt();
        name = parcel.readString();
        guid = parcel.readString();
        state = parcel.readInt();
        createdTime = parcel.readLong();
        modifyDevice = parcel.readString();
        encrypted = parcel.readInt();
        extra = parcel.readParcelable(FolderExtra.class.getClassLoader());
    }

    /**
     * Builds the result from the folder argument, not from this instance, and copies every field
     * except the name one to one.
     */
    public FolderInfo parseToFolderInfo(FolderItem folder) {
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.setNotesCount(folder.noteCount);
        folderInfo.setModifyDevice(folder.modifyDevice);
        folderInfo.setCreateTime(folder.createdTime);
        folderInfo.setState(folder.state);
        folderInfo.setGuid(folder.guid);
        // The stored name is not copied as it is; it goes with the guid through
        // FolderInfo.formatFolderName, using the application context.
        folderInfo.setName(FolderInfo.formatFolderName(com.nearme.note.MyApplication.getAppContext(), folder.guid, folder.name));
        folderInfo.setEncrypted(folder.encrypted);
        folderInfo.setExtra(folder.extra);
        return folderInfo;
    }

    @Override
    public String toString() {
        return "FolderItem{" +
                "noteCount=" + noteCount +
                ", name='" + name + '\'' +
                ", guid='" + guid + '\'' +
                ", state=" + state +
                ", createdTime=" + createdTime +
                ", modifyDevice='" + modifyDevice + '\'' +
                ", encrypted=" + encrypted +
                ", extra=" + extra +
                '}';
    }
}

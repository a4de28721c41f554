/*
 * Carries one note's fields, including its attachment list, between Android components by writing
 * them to a Parcel and rebuilding them through CREATOR. A Parcel stores no field names, so the
 * Parcel constructor must read the fields in exactly the order writeToParcel writes them. A new
 * field has to go in at the same position in both methods.
 */
package com.ixlalor.note.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlalor.note.bean.NoteAttachment;

import java.util.List;

/**
 * 云端同步用的备忘录实体类
 */
public class NoteSyncBean implements Parcelable {
    public int noteId;
    public String globalId;
    public String itemId;
    public String title;
    public String rich_content;

    public int type;
    public boolean isTop;
    public long setTopTime;
    public long created;
    public long modified;

    public boolean hasTitle;
    public boolean hasAttachment;
    public int status;
    public List<NoteAttachment> noteAttachments;
    public String combine_data;

    /**
     * Leaves every field at its Java default (0, false or null), so the bean can be filled in
     * field by field.
     */
    public NoteSyncBean() {
    }

    protected NoteSyncBean(Parcel in) {
        noteId = in.readInt();
        globalId = in.readString();
        itemId = in.readString();
        title = in.readString();
        rich_content = in.readString();
        type = in.readInt();
        // Booleans travel as one byte, written as 1 or 0; any nonzero byte reads back as true.
        isTop = in.readByte() != 0;
        setTopTime = in.readLong();
        created = in.readLong();
        modified = in.readLong();
        hasTitle = in.readByte() != 0;
        hasAttachment = in.readByte() != 0;
        status = in.readInt();
        // Rebuilds the attachments with NoteAttachment.CREATOR to match writeTypedList; a null
        // list that was written reads back as null.
        noteAttachments = in.createTypedArrayList(NoteAttachment.CREATOR);
        combine_data = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noteId);
        dest.writeString(globalId);
        dest.writeString(itemId);
        dest.writeString(title);
        dest.writeString(rich_content);
        dest.writeInt(type);
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeLong(setTopTime);
        dest.writeLong(created);
        dest.writeLong(modified);
        dest.writeByte((byte) (hasTitle ? 1 : 0));
        dest.writeByte((byte) (hasAttachment ? 1 : 0));
        dest.writeInt(status);
        dest.writeTypedList(noteAttachments);
        dest.writeString(combine_data);
    }

    /**
     * The framework uses this to rebuild beans from a Parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<NoteSyncBean> CREATOR = new Creator<NoteSyncBean>() {
        @Override
        public NoteSyncBean createFromParcel(Parcel in) {
            return new NoteSyncBean(in);
        }

        @Override
        public NoteSyncBean[] newArray(int size) {
            return new NoteSyncBean[size];
        }
    };
}

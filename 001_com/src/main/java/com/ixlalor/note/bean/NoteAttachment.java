/*
 * Attachment record for a note that can be passed between Android components as a Parcelable. The
 * creator rebuilds an instance through the protected Parcel constructor. That constructor must
 * read fields in exactly the order writeToParcel writes them, with status before noteId. The
 * public constructor leaves every field at its default, to be filled in by callers.
 */
package com.ixlalor.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteAttachment implements Parcelable {
    public int id;
    public String file_id;
    public String itemId;
    public String attachment_name;
    public int noteId;
    public int status;
    public String contentPath;
    /**
     * Values the status field takes: synced, not synced, or needing download.
     */
    public static final int OP_STATUS_SYNC = 0;
    public static final int OP_STATUS_NOSYNC = 1;
    public static final int OP_STATUS_NEED_DOWNLOD = 2;

    public NoteAttachment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel format; changing it here without changing the Parcel
        // constructor corrupts every field read after the change.
        dest.writeInt(this.id);
        dest.writeString(this.file_id);
        dest.writeString(this.itemId);
        dest.writeString(this.attachment_name);
        dest.writeInt(this.status);
        dest.writeInt(this.noteId);
        dest.writeString(this.contentPath);
    }

    /**
     * Mirror of writeToParcel. Reading noteId before status would swap the two ints silently.
     */
    protected NoteAttachment(Parcel in) {
        this.id = in.readInt();
        this.file_id = in.readString();
        this.itemId = in.readString();
        this.attachment_name = in.readString();
        this.status = in.readInt();
        this.noteId = in.readInt();
        this.contentPath = in.readString();
    }

    public static final Parcelable.Creator<NoteAttachment> CREATOR = new Parcelable.Creator<NoteAttachment>() {
        public NoteAttachment createFromParcel(Parcel source) {
            return new NoteAttachment(source);
        }

        public NoteAttachment[] newArray(int size) {
            return new NoteAttachment[size];
        }
    };
}

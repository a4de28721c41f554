/*
 * Parcelable pair of an attachment's global id and name, written to and read from a parcel in that
 * order.
 */
package com.ixlalor.note.sync;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncNoteAttachment implements Parcelable {

    public String globalId;
    public String attchmentName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.globalId);
        dest.writeString(this.attchmentName);
    }

    public SyncNoteAttachment() {
    }

    /**
     * Reads must follow the order of writeToParcel, globalId then attchmentName, or the two values
     * swap.
     */
    protected SyncNoteAttachment(Parcel in) {
        this.globalId = in.readString();
        this.attchmentName = in.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<SyncNoteAttachment> CREATOR = new Parcelable.Creator<SyncNoteAttachment>() {
        @Override
        public SyncNoteAttachment createFromParcel(Parcel source) {
            return new SyncNoteAttachment(source);
        }

        @Override
        public SyncNoteAttachment[] newArray(int size) {
            return new SyncNoteAttachment[size];
        }
    };
}

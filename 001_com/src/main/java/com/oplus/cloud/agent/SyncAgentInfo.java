/*
 * Parcelable holder for a single module name, so an agent's identity can pass through an Android
 * Parcel.
 */
package com.oplus.cloud.agent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Module agent info
 */
public class SyncAgentInfo implements Parcelable {
    private String mModuleName;

    public SyncAgentInfo(String moduleName) {
        mModuleName = moduleName;
    }

    /**
     * Reads back the one string that writeToParcel writes; a field added later must be written and
     * read in the same order on both sides.
     */
    public SyncAgentInfo(Parcel in) {
        mModuleName = in.readString();
    }

    public static final Parcelable.Creator<SyncAgentInfo> CREATOR
            = new Parcelable.Creator<SyncAgentInfo>() {
        public SyncAgentInfo createFromParcel(Parcel in) {
            return new SyncAgentInfo(in);
        }

        public SyncAgentInfo[] newArray(int size) {
            return new SyncAgentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mModuleName);
    }
}

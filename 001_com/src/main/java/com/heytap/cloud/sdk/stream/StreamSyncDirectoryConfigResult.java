/*
 * Parcelable result that pairs an int httpCode with a string named jsonSyncDirectory so both can
 * cross processes together. writeToParcel and the Parcel constructor must handle the int first and
 * the string second.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Parcel;
import android.os.Parcelable;

public class StreamSyncDirectoryConfigResult implements Parcelable {

    private int httpCode;
    private String jsonSyncDirectory;

    /**
     * Leaves httpCode at 0 and jsonSyncDirectory null until the setters are called.
     */
    public StreamSyncDirectoryConfigResult() {
    }

    /**
     * Reads in the same order writeToParcel writes: the int, then the string. A null string
     * written by writeString comes back as null.
     */
    public StreamSyncDirectoryConfigResult(Parcel in) {
        this.httpCode = in.readInt();
        this.jsonSyncDirectory = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.httpCode);
        dest.writeString(this.jsonSyncDirectory);
    }

    public int getHttpCode() {
        return this.httpCode;
    }

    public String getJsonSyncDirectory() {
        return this.jsonSyncDirectory;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setJsonSyncDirectory(String jsonSyncDirectory) {
        this.jsonSyncDirectory = jsonSyncDirectory;
    }

    /**
     * Required for Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * supplies typed arrays for list and array unparceling.
     */
    public static final Creator<StreamSyncDirectoryConfigResult> CREATOR = new Creator<StreamSyncDirectoryConfigResult>() {
        @Override
        public StreamSyncDirectoryConfigResult createFromParcel(Parcel in) {
            return new StreamSyncDirectoryConfigResult(in);
        }

        @Override
        public StreamSyncDirectoryConfigResult[] newArray(int size) {
            return new StreamSyncDirectoryConfigResult[size];
        }
    };

}

/*
 * Carries one file's upload record (MD5, object id, size, check payload and unique id) as five
 * strings that can be passed through an Android Parcel.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class CloudApplySucFile implements Parcelable {
    public String md5;
    public String oosId;
    public String size;
    public String checkPayload;
    public String fileUniqueId;

    /**
     * Reads the five strings in the exact order writeToParcel writes them, so any new field must
     * be added at the same position in both methods.
     */
    public CloudApplySucFile(Parcel in) {
        md5 = in.readString();
        oosId = in.readString();
        size = in.readString();
        checkPayload = in.readString();
        fileUniqueId = in.readString();
    }

    /**
     * Lets Parcel rebuild instances, and arrays of them, through the Parcel constructor.
     */
    public static final Creator<CloudApplySucFile> CREATOR = new Creator<CloudApplySucFile>() {
        @Override
        public CloudApplySucFile createFromParcel(Parcel in) {
            return new CloudApplySucFile(in);
        }

        @Override
        public CloudApplySucFile[] newArray(int size) {
            return new CloudApplySucFile[size];
        }
    };

    @Override
    public String toString() {
        return "CloudApplySucFile{" +
                "md5='" + md5 + '\'' +
                ", oosId='" + oosId + '\'' +
                ", size='" + size + '\'' +
                ", checkPayload='" + checkPayload + '\'' +
                ", fileUniqueId='" + fileUniqueId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(md5);
        dest.writeString(oosId);
        dest.writeString(size);
        dest.writeString(checkPayload);
        dest.writeString(fileUniqueId);
    }
}

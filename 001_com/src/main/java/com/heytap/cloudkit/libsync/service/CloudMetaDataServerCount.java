/*
 * Pairs a metadata count reported by the server with the CloudKitError from fetching it, so both
 * travel across processes as one Parcelable; either field can be changed after construction.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class CloudMetaDataServerCount implements Parcelable {

    /**
     * The parcel layout is this count as a long, then the error as a nested Parcelable; the Parcel
     * constructor reads them back in that order.
     */
    private long metadataServerCount;
    private CloudKitError error;

    public CloudMetaDataServerCount(long metadataServerCount, CloudKitError error) {
        this.metadataServerCount = metadataServerCount;
        this.error = error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CloudKitError getError() {
        return this.error;
    }

    public long getMetadataServerCount() {
        return this.metadataServerCount;
    }

    public void setError(CloudKitError error) {
        this.error = error;
    }

    public void setMetadataServerCount(long metadataServerCount) {
        this.metadataServerCount = metadataServerCount;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CloudMetaDataServerCount{");
        sb.append("metadataServerCount=");
        sb.append(this.metadataServerCount);
        sb.append(", error=");
        // Relies on CloudKitError's own toString, and a null error prints as null.
        sb.append(this.error);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.metadataServerCount);
        parcel.writeParcelable(this.error, flags);
    }

    public CloudMetaDataServerCount(Parcel parcel) {
        this.metadataServerCount = parcel.readLong();
        // Passing CloudKitError's class loader lets the nested parcelable be instantiated; a null
        // error written by writeParcelable reads back as null.
        this.error = (CloudKitError) parcel.readParcelable(CloudKitError.class.getClassLoader());
    }

    /**
     * Leaves the count at 0 and the error null until the setters are called.
     */
    public CloudMetaDataServerCount() {
    }

    public static final Creator<CloudMetaDataServerCount> CREATOR = new Creator<CloudMetaDataServerCount>() {
        @Override
        public CloudMetaDataServerCount createFromParcel(Parcel parcel) {
            return new CloudMetaDataServerCount(parcel);
        }

        @Override
        public CloudMetaDataServerCount[] newArray(int size) {
            return new CloudMetaDataServerCount[size];
        }
    };
}

/*
 * Holds cloud storage quota figures that Gson maps from JSON through the SerializedName keys, and
 * lets them pass between processes as a Parcelable. The fields are public and have no setters or
 * checks.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep stops code shrinking from removing or renaming the class and its members, which Gson's
 * name-based mapping relies on.
 */
@Keep
public class CloudSpaceInfo implements Parcelable {

    @SerializedName("availableAmount")
    public long availableAmount;
    @SerializedName("frozenAmount")
    public long frozenAmount;
    /**
     * pageType is read from JSON but is neither parceled nor printed, so a copy rebuilt from a
     * Parcel has pageType 0.
     */
    @SerializedName("pageType")
    public long pageType;
    @SerializedName("quota")
    public long quota;
    @SerializedName("usedAmount")
    public long usedAmount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CloudSpaceInfo{");
        sb.append("quota=");
        sb.append(this.quota);
        sb.append(", usedAmount=");
        sb.append(this.usedAmount);
        sb.append(", frozenAmount=");
        sb.append(this.frozenAmount);
        sb.append(", availableAmount=");
        sb.append(this.availableAmount);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The parcel order is quota, used, frozen, available, which differs from the declaration
        // order; the Parcel constructor must read the same sequence.
        parcel.writeLong(this.quota);
        parcel.writeLong(this.usedAmount);
        parcel.writeLong(this.frozenAmount);
        parcel.writeLong(this.availableAmount);
    }

    /**
     * All four values are longs, so reading them in a different order would swap amounts with no
     * error.
     */
    public CloudSpaceInfo(Parcel parcel) {
        this.quota = parcel.readLong();
        this.usedAmount = parcel.readLong();
        this.frozenAmount = parcel.readLong();
        this.availableAmount = parcel.readLong();
    }

    public static final Creator<CloudSpaceInfo> CREATOR = new Creator<CloudSpaceInfo>() {
        @Override
        public CloudSpaceInfo createFromParcel(Parcel parcel) {
            return new CloudSpaceInfo(parcel);
        }

        @Override
        public CloudSpaceInfo[] newArray(int size) {
            return new CloudSpaceInfo[size];
        }
    };
}

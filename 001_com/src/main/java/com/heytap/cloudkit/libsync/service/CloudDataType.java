/*
 * Names a cloud database category as a Parcelable value. Four shared constants cover the known
 * type strings, and get maps a string back to three of them. Reading from a Parcel builds new
 * objects, so equality and hashing follow the type string rather than identity.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 云端数据库分类
 */
public class CloudDataType implements Parcelable {
    /**
     * 自身类型，私有，共有，共享
     */
    private String type;

    public static final CloudDataType PRIVATE = new CloudDataType("private");
    public static final CloudDataType PUBLIC = new CloudDataType("public");
    public static final CloudDataType SHARE = new CloudDataType("share");
    public static final CloudDataType CK_SPECIAL = new CloudDataType("ck_special");


    private CloudDataType(String type) {
        this.type = type;
    }

    /**
     * Visits only PRIVATE and then PUBLIC; SHARE and CK_SPECIAL are skipped.
     */
    public static void forEach(CloudDataTypeAction cloudDataTypeAction) {
        cloudDataTypeAction.forEach(PRIVATE);
        cloudDataTypeAction.forEach(PUBLIC);
    }


    /**
     * The constant is compared first, so a null argument returns null instead of throwing. For
     * example, get("share") yields SHARE, while get("ck_special") or any unknown string yields
     * null.
     */
    public static CloudDataType get(String type) {
        if (PRIVATE.type.equals(type)) {
            return PRIVATE;
        } else if (PUBLIC.type.equals(type)) {
            return PUBLIC;
        } else if (SHARE.type.equals(type)) {
            return SHARE;
        }
        return null;
    }

    public String getType() {
        return type;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CloudDataType that = (CloudDataType) o;
        return Objects.equals(getType(), that.getType());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getType());
    }

    /**
     * Replaces type in place, which also changes this object's equals and hashCode results.
     */
    public void readFromParcel(Parcel source) {
        type = source.readString();
    }

    @Override
    @NonNull
    public String toString() {
        // PRIVATE prints as " CloudDataType:private ", including the surrounding spaces.
        return " CloudDataType:" + type + " ";
    }

    /**
     * Writes only the type string. The Parcel constructor used by CREATOR reads it back in the
     * same single step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }

    public CloudDataType(Parcel in) {
        this.type = in.readString();
    }

    public static final Creator<CloudDataType> CREATOR = new Creator<CloudDataType>() {
        @Override
        public CloudDataType createFromParcel(Parcel source) {
            return new CloudDataType(source);
        }

        @Override
        public CloudDataType[] newArray(int size) {
            return new CloudDataType[size];
        }
    };

    public interface CloudDataTypeAction {
        void forEach(CloudDataType cloudDataType);
    }
}

/*
 * Holds the byte lengths and remote URLs of an attachment's data file and thumbnail, and carries
 * them through an Android Parcel so a PictureAttribute can embed it. Callers build an instance
 * with the public constructor and the setters, while the CREATOR rebuilds one from a Parcel.
 */
package com.nearme.note.data;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public class OnlineInfo implements Parcelable {
    private int    mDataLen;
    private int    mThumbLen;
    private String mDataFileUrl;
    private String mThumbFileUrl;


    @Override
    public int describeContents() {
        return 0;
    }


    public String getDataFileUrl() {
        return mDataFileUrl;
    }


    public int getDataLen() {
        return mDataLen;
    }


    public String getThumbFileUrl() {
        return mThumbFileUrl;
    }


    public int getThumbLen() {
        return mThumbLen;
    }


    public void setDataFileUrl(String dataFileUrl) {
        mDataFileUrl = dataFileUrl;
    }


    public void setDataLen(int dataLen) {
        mDataLen = dataLen;
    }


    public void setThumbFileUrl(String thumbFileUrl) {
        mThumbFileUrl = thumbFileUrl;
    }


    public void setThumbLen(int thumbLen) {
        mThumbLen = thumbLen;
    }


    /**
     * The order is two ints then two strings, and the Parcel constructor must read them in this
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDataLen);
        dest.writeInt(mThumbLen);
        dest.writeString(mDataFileUrl);
        dest.writeString(mThumbFileUrl);
    }


    public static final Creator<OnlineInfo> CREATOR = new Creator<OnlineInfo>() {

        @Override
        public OnlineInfo createFromParcel(Parcel source) {
            return new OnlineInfo(source);

        }


        @Override
        public OnlineInfo[] newArray(int size) {
            return new OnlineInfo[size];
        }
    };


    /**
     * If a BadParcelableException occurs partway through, the fields read before it keep their
     * values and the rest stay 0 or null.
     */
    private OnlineInfo(Parcel in) {
        try {
            mDataLen = in.readInt();
            mThumbLen = in.readInt();
            mDataFileUrl = in.readString();
            mThumbFileUrl = in.readString();
        } catch (BadParcelableException e) {
            e.printStackTrace();
        }
    }


    /**
     * Every field starts at 0 or null until the setters fill it.
     */
    public OnlineInfo() {
        super();
    }
}

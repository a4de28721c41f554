/*
 * Holds a reminder's repeat settings and carries them across Parcel boundaries. The settings are a
 * chosen repeat preset, the frequency type and count that preset maps to, and two parallel sets of
 * end settings (check type, repeat count, end date). setChoseRepeatType fills the frequency fields
 * from a preset, while the other setters write fields directly. The Parcel constructor,
 * readFromParcel and writeToParcel must keep one shared field order. End dates use -1 as an unset
 * marker, which the getters replace with the current time.
 */
package com.nearme.note.remind.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class RepeatData implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so the reads follow the field order used
     * by writeToParcel.
     */
    public static final Creator<RepeatData> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new RepeatData(parcel);
        }

        public final Object[] newArray(int size) {
            return new RepeatData[size];
        }
    };
    /**
     * Set to the moment of construction by the no-arg constructor and by the copy constructor
     * given null. Otherwise it changes only through setCurrentTime or parcelling.
     */
    private long mCurrentTime;
    private int mChoseRepeatType = 0;
    private int mEndCheckType = 0;
    private int mEndRepeatNumber = 1;
    /**
     * -1 means no end date has been chosen, and getEndRepeatDate then reports the current time
     * instead.
     */
    private long mEndRepeatDate = -1;
    private int mFreqNumber = 1;
    /**
     * -1 is the value setChoseRepeatType assigns for preset 0.
     */
    private int mFreqType = -1;
    /**
     * Second set of end settings, stored and parcelled alongside the mEnd fields. Nothing in this
     * class copies values between the two sets.
     */
    private int mTempEndCheckType = 0;
    private int mTempEndRepeatNumber = 1;
    private long mTempEndRepeatDate = -1;

    public int describeContents() {
        return 0;
    }

    public int getChoseRepeatType() {
        return this.mChoseRepeatType;
    }

    public long getCurrentTime() {
        return this.mCurrentTime;
    }

    public int getEndCheckType() {
        return this.mEndCheckType;
    }

    /**
     * Returns the clock time at each call rather than a fixed value, so two calls can differ.
     */
    public long getEndDefaultData() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public long getEndRepeatDate() {
        long endRepeatDate = this.mEndRepeatDate;
        return endRepeatDate == -1 ? getEndDefaultData() : endRepeatDate;
    }

    public int getEndRepeatNumber() {
        return this.mEndRepeatNumber;
    }

    public int getFreqNumber() {
        return this.mFreqNumber;
    }

    public int getFreqType() {
        return this.mFreqType;
    }

    public int getTempEndCheckType() {
        return this.mTempEndCheckType;
    }

    public long getTempEndRepeatDate() {
        long tempEndRepeatDate = this.mTempEndRepeatDate;
        return tempEndRepeatDate == -1 ? getEndDefaultData() : tempEndRepeatDate;
    }

    public int getTempEndRepeatNumber() {
        return this.mTempEndRepeatNumber;
    }

    /**
     * Uses the same field order as writeToParcel. Reading in any other order would swap values,
     * for example the two long end dates.
     */
    public void readFromParcel(Parcel parcel) {
        this.mChoseRepeatType = parcel.readInt();
        this.mFreqType = parcel.readInt();
        this.mFreqNumber = parcel.readInt();
        this.mEndCheckType = parcel.readInt();
        this.mTempEndCheckType = parcel.readInt();
        this.mEndRepeatDate = parcel.readLong();
        this.mTempEndRepeatDate = parcel.readLong();
        this.mEndRepeatNumber = parcel.readInt();
        this.mTempEndRepeatNumber = parcel.readInt();
        this.mCurrentTime = parcel.readLong();
    }

    /**
     * Maps each preset to a (freqType, freqNumber) pair: 0 gives (-1,1), 1 gives (0,1), 2 gives
     * (1,1), 3 gives (1,2), 4 gives (2,1) and 5 gives (3,1). For example, preset 3 has the same
     * type as preset 2 but double the count. Any other value stores the preset and leaves both
     * frequency fields as they were.
     */
    public void setChoseRepeatType(int choseRepeatType) {
        this.mChoseRepeatType = choseRepeatType;
        if (choseRepeatType == 0) {
            this.mFreqType = -1;
            this.mFreqNumber = 1;
        } else if (choseRepeatType != 1) {
            if (choseRepeatType != 2) {
                if (choseRepeatType != 3) {
                    if (choseRepeatType != 4) {
                        if (choseRepeatType == 5) {
                            this.mFreqType = 3;
                            this.mFreqNumber = 1;
                        }
                    } else {
                        this.mFreqType = 2;
                        this.mFreqNumber = 1;
                    }
                } else {
                    this.mFreqType = 1;
                    this.mFreqNumber = 2;
                }
            } else {
                this.mFreqType = 1;
                this.mFreqNumber = 1;
            }
        } else {
            this.mFreqType = 0;
            this.mFreqNumber = 1;
        }
    }

    public void setCurrentTime(long currentTime) {
        this.mCurrentTime = currentTime;
    }

    public void setEndCheckType(int endCheckType) {
        this.mEndCheckType = endCheckType;
    }

    public void setEndRepeatDate(long endRepeatDate) {
        this.mEndRepeatDate = endRepeatDate;
    }

    public void setEndRepeatNumber(int endRepeatNumber) {
        this.mEndRepeatNumber = endRepeatNumber;
    }

    public void setFreqNumber(int freqNumber) {
        this.mFreqNumber = freqNumber;
    }

    public void setFreqType(int freqType) {
        this.mFreqType = freqType;
    }

    public void setTempEndCheckType(int tempEndCheckType) {
        this.mTempEndCheckType = tempEndCheckType;
    }

    public void setTempEndRepeatDate(long tempEndRepeatDate) {
        this.mTempEndRepeatDate = tempEndRepeatDate;
    }

    public void setTempEndRepeatNumber(int tempEndRepeatNumber) {
        this.mTempEndRepeatNumber = tempEndRepeatNumber;
    }

    /**
     * Starts with the current time, and both end dates stay -1 until they are set.
     */
    public RepeatData() {
        this.mCurrentTime = getEndDefaultData();
    }

    public RepeatData(Parcel parcel) {
        this.mChoseRepeatType = parcel.readInt();
        this.mFreqType = parcel.readInt();
        this.mFreqNumber = parcel.readInt();
        this.mEndCheckType = parcel.readInt();
        this.mTempEndCheckType = parcel.readInt();
        this.mEndRepeatDate = parcel.readLong();
        this.mTempEndRepeatDate = parcel.readLong();
        this.mEndRepeatNumber = parcel.readInt();
        this.mTempEndRepeatNumber = parcel.readInt();
        this.mCurrentTime = parcel.readLong();
    }

    /**
     * Writes ints and longs interleaved in a fixed order. A new field must go into the same slot
     * here, in the Parcel constructor and in readFromParcel.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mChoseRepeatType);
        parcel.writeInt(this.mFreqType);
        parcel.writeInt(this.mFreqNumber);
        parcel.writeInt(this.mEndCheckType);
        parcel.writeInt(this.mTempEndCheckType);
        parcel.writeLong(this.mEndRepeatDate);
        parcel.writeLong(this.mTempEndRepeatDate);
        parcel.writeInt(this.mEndRepeatNumber);
        parcel.writeInt(this.mTempEndRepeatNumber);
        parcel.writeLong(this.mCurrentTime);
    }

    /**
     * Copies through the getters, so a source end date of -1 is stored as the time of copying
     * rather than as -1. A null source keeps the defaults and stamps the current time.
     */
    public RepeatData(RepeatData repeatData) {
        if (repeatData != null) {
            this.mChoseRepeatType = repeatData.getChoseRepeatType();
            this.mFreqType = repeatData.getFreqType();
            this.mFreqNumber = repeatData.getFreqNumber();
            this.mEndCheckType = repeatData.getEndCheckType();
            this.mTempEndCheckType = repeatData.getTempEndCheckType();
            this.mEndRepeatDate = repeatData.getEndRepeatDate();
            this.mTempEndRepeatDate = repeatData.getTempEndRepeatDate();
            this.mEndRepeatNumber = repeatData.getEndRepeatNumber();
            this.mTempEndRepeatNumber = repeatData.getTempEndRepeatNumber();
            this.mCurrentTime = repeatData.getCurrentTime();
            return;
        }
        this.mCurrentTime = getEndDefaultData();
    }
}

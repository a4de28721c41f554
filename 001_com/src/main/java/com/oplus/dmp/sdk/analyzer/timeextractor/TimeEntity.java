/*
 * Holds one detected time expression, either as a single TimeNerInfo or as a start and end pair,
 * together with the text it came from. The constructor used fixes whether it is a period. The
 * getters check that flag and return null when asked for the wrong shape. For a period,
 * getStartCalendar and getEndCalendar turn the first values of the start and end infos' year,
 * month and day ranges into Calendars that cover the whole days.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *  @Description: 各时间解析器解析的结果
 */
public class TimeEntity {
    private static final String TAG = TimeEntity.class.getSimpleName();
    /**
     * Holds exactly one entry for a single time, or two entries (start, then end) for a period;
     * the list is not changed after construction.
     */
    private final List<TimeNerInfo> mTimeNerInfos;
    private final boolean mIsTimePeriod;
    /**
     * Source text of the expression; TimeNerCollection.dealWith uses it to put the entity back in
     * query order.
     */
    private final String mSubStr;
    private static final int LAST_HOUR_OF_DAY = 23;
    private static final int MAX_MINUTE = 59;
    private static final int MAX_SECOND = 59;

    public TimeEntity(String subStr, TimeNerInfo timeNerInfo){
        this.mSubStr = subStr;
        this.mIsTimePeriod = false;
        mTimeNerInfos = new ArrayList<>();
        mTimeNerInfos.add(timeNerInfo);
    }

    public TimeEntity(String subStr, TimeNerInfo timeStartNerInfo, TimeNerInfo timeEndNerInfo) {
        this.mSubStr = subStr;
        this.mIsTimePeriod = true;
        mTimeNerInfos = new ArrayList<>();
        mTimeNerInfos.add(timeStartNerInfo);
        mTimeNerInfos.add(timeEndNerInfo);
    }

    public List<TimeNerInfo> getTimeNerInfos() {
        return mTimeNerInfos;
    }

    public String getSubStr() {
        return mSubStr;
    }

    public boolean isTimePeriod() {
        return mIsTimePeriod;
    }

    public boolean isValid(){
        Logger.d(TAG,"entry isValid");
        Logger.d(TAG,
                "mIsTimePeriod：" + mIsTimePeriod
                       + "mTimeNerInfos size ：" + mTimeNerInfos.size());
        // Only list entries are counted, so a null info passed to a constructor still counts. Each
        // constructor always meets its own threshold.
        return mIsTimePeriod ? mTimeNerInfos.size() >= 2 : mTimeNerInfos.size() >= 1;
    }


    public TimeNerInfo getTimeNerInfo(){
        Logger.d(TAG,"entry getTimeNerInfo");
        // Accessor for single times only: a period entity yields null even though its list is not
        // empty.
        if(mIsTimePeriod || mTimeNerInfos.size() <= 0){
            Logger.d(TAG,
                    "mIsTimePeriod：" + mIsTimePeriod
                           + "mTimeNerInfos size ："
                           + mTimeNerInfos.size());
            return null;
        }
        return mTimeNerInfos.get(0);
    }
    public TimeNerInfo getStartTimeNerInfo(){
        Logger.d(TAG,"entry getStartTimeNerInfo");
        // The period accessors need the period flag and both entries; index 0 is the start and
        // index 1 the end.
        if(!mIsTimePeriod || mTimeNerInfos.size() <= 1){
            Logger.d(TAG,"mIsTimePeriod：" + mIsTimePeriod
                           + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }else {
            return mTimeNerInfos.get(0);
        }

    }

    public TimeNerInfo getEndTimeNerInfo(){
        Logger.d(TAG,"entry getEndTimeNerInfo");
        if(!mIsTimePeriod || mTimeNerInfos.size() <= 1){
            Logger.d(TAG,"mIsTimePeriod：" + mIsTimePeriod
                           + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }else {
            return mTimeNerInfos.get(1);
        }
    }

    /**
     * 获取整个时间段的开始时间，默认属性为：时、分、秒为 0
     */
    public Calendar getStartCalendar(){
        Logger.d(TAG,"entry getEndCalendar");
        if(!mIsTimePeriod || mTimeNerInfos.size() <= 1){
            Logger.d(TAG,"mIsTimePeriod：" + mIsTimePeriod
                           + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }else {
            // The start info must have year, month and day ranges; a null range throws
            // NullPointerException when its first value is read.
            TimeNerInfo timeNerInfo = mTimeNerInfos.get(0);
            Logger.d(TAG,"timeNerInfo:" + timeNerInfo.toString());
            Calendar calendar = Calendar.getInstance();
            // Calendar months count from 0, so a month range starting at 3 becomes Calendar.MONTH
            // 2. Only the first value of each range is used.
            calendar.set(timeNerInfo.getYearRange().first,
                    timeNerInfo.getMonthRange().first - 1,
                    timeNerInfo.getDayRange().first,
                    0,
                    0,
                    0);
            return calendar;
        }
    }

    /**
     * 获取整个时间段的结束时间，默认属性为：时 23、分 59、秒 59
     */
    public Calendar getEndCalendar(){
        Logger.d(TAG,"entry getEndCalendar");
        if(!mIsTimePeriod || mTimeNerInfos.size() <= 1){
            Logger.d(TAG,"mIsTimePeriod：" + mIsTimePeriod
                           + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }else {
            // The period's end comes from the first values of the end info's ranges, set to the
            // last second of that day.
            TimeNerInfo timeNerInfo = mTimeNerInfos.get(1);
            Logger.d(TAG,"timeNerInfo:" + timeNerInfo.toString());
            Calendar calendar = Calendar.getInstance();
            calendar.set(timeNerInfo.getYearRange().first,
                    timeNerInfo.getMonthRange().first - 1,
                    timeNerInfo.getDayRange().first,
                    LAST_HOUR_OF_DAY,
                    MAX_MINUTE,
                    MAX_SECOND);
            return calendar;
        }
    }


    @Override
    public String toString() {
        return "TimeEntity{"
                +
                "mTimeNerInfos="
                + mTimeNerInfos
                +
                ", mIsTimePeriod="
                + mIsTimePeriod
                +
                ", mSubStr='"
                + mSubStr
                +  '\''
                +
                '}';
    }
}

/*
 * Collects the results of one detection run: the original query, the query text the detectors have
 * not matched, and the time entities found. Detectors add entities through the addTimeNerInfo
 * overloads, which drop invalid results. The chain updates the matched query after each detector.
 * dealWith is then called to split the matched query at the separator character into plain pieces.
 * It mixes in the entity texts and sorts everything by where it first appears in the original
 * query.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import android.text.TextUtils;
import android.util.Pair;

import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 *  @Description: 时间识别返回的集合信息
 */
public class TimeNerCollection {
    private static final String TAG = TimeNerCollection.class.getSimpleName();
    /**
     * Unit-separator control character. dealWith treats it as the boundary between unmatched
     * pieces of the matched query and turns it into a space afterwards. TIME_SPLIT_CHAR is the
     * same character as a char.
     */
    public static final String TIME_SPLIT_SYMBOL = "\u001f";
    public static final char TIME_SPLIT_CHAR = 31;
    /**
     * Despite its name, this holds TimeEntity objects in the order the detectors added them.
     */
    private final List<TimeEntity> mTimeNerInfos;
    private final String mOriQuery;

    /**
     * 提取出特征后的 query 片段
     */
    private String mMatchedQuery;

    /**
     *  提取的片段，true 表示时间片段
     */
    private List<Pair<String,Boolean>> mExtractedQuery;


    public TimeNerCollection(String oriQuery) {
        this.mTimeNerInfos = new ArrayList<>();
        this.mOriQuery = oriQuery;
        this.mMatchedQuery = oriQuery;
        this.mExtractedQuery = new ArrayList<>();
    }


    /**
     * 添加单个时间识别结果
     */
    public void addTimeNerInfo(TimeNerInfo timeNerInfo){
        Logger.d(TAG,"entry addTimeNerInfo");
        Logger.d(TAG,timeNerInfo.toString());
        // An info is invalid when no range was set; such results are logged and dropped. For valid
        // ones, the entity text becomes the TimeEntity's source text.
        if(timeNerInfo.isValid()){
            TimeEntity timeEntity = new TimeEntity(timeNerInfo.getEntity(),timeNerInfo);
            mTimeNerInfos.add(timeEntity);
        }else {
            Logger.d(TAG,"timeNerInfo is invalid");
        }
    }

    /**
     * 添加起始时间识别结果
     */
    public void addTimeNerInfo(TimeNerInfo timeStartNerInfo,TimeNerInfo timeEndNerInfo){
        Logger.d(TAG,"entry addTimeNerInfo include startTimeNerInfo and endTimeNerInfo");
        Logger.d(TAG,"startTimeNerInfo, " + timeStartNerInfo.toString() + ",endTimeNerInfo : "
                + timeEndNerInfo);
        // Both ends must be valid, or the pair is dropped. The start info's entity text names the
        // whole period.
        if(timeStartNerInfo.isValid() && timeEndNerInfo.isValid()){
            TimeEntity timeEntity =
                    new TimeEntity(timeStartNerInfo.getEntity(),
                            timeStartNerInfo,
                            timeEndNerInfo);
            mTimeNerInfos.add(timeEntity);
        }
        Logger.d(TAG,
                "valid of startTimeNerInfo is ："
                        + timeStartNerInfo.isValid()
                        + "，valid of endTimeNerInfo is ："
                        + timeEndNerInfo.isValid());
    }

    /**
     * 添加时间段识别结果，开始时间晚于结束时间时两者互换
     */
    public void addTimeNerInfo(String subStr,Calendar startCalendar,Calendar endCalendar){
        Logger.d(TAG,"entry addTimeNerInfo");
        // Swapping keeps the start no later than the end. For example, start on day 10 and end on
        // day 3 of the same month become start day 3 and end day 10.
        if(startCalendar.after(endCalendar)){
            Logger.e(TAG,"startCalendar  is  after endCalendar");
            Calendar tempCalendar = startCalendar;
            startCalendar = endCalendar;
            endCalendar = tempCalendar;
        }
        // Each end becomes a single-day info whose ranges have equal first and second values, with
        // the month shifted to 1-based by adding 1. All three ranges are set, so both infos pass
        // the validity check in the pair overload.
        TimeNerInfo startNerInfo = new TimeNerInfo(subStr);
        startNerInfo.setDayRange(new Pair<>(startCalendar.get(Calendar.DATE),
                startCalendar.get(Calendar.DATE)));
        startNerInfo.setMonthRange(new Pair<>(startCalendar.get(Calendar.MONTH) + 1,
                startCalendar.get(Calendar.MONTH) + 1));
        startNerInfo.setYearRange(new Pair<>(startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.YEAR)));

        TimeNerInfo endNerInfo = new TimeNerInfo(subStr);
        endNerInfo.setDayRange(new Pair<>(endCalendar.get(Calendar.DATE),
                endCalendar.get(Calendar.DATE)));
        endNerInfo.setMonthRange(new Pair<>(endCalendar.get(Calendar.MONTH) + 1,
                endCalendar.get(Calendar.MONTH) + 1));
        endNerInfo.setYearRange(new Pair<>(endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.YEAR)));
        Logger.e(TAG,
                "startCalendar" + "，startYear："
                        + startCalendar.get(Calendar.YEAR)
                        + ",startMonth:"
                        + (startCalendar.get(Calendar.MONTH) + 1)
                        + ",startDay:"
                        + startCalendar.get(Calendar.DATE));
        Logger.e(TAG,
                "endCalendar" + "，endYear："
                        + endCalendar.get(Calendar.YEAR)
                        + ",endMonth:"
                        + (endCalendar.get(Calendar.MONTH) + 1)
                        + ",endDay:"
                        + endCalendar.get(Calendar.DATE));
        addTimeNerInfo(startNerInfo,endNerInfo);
    }

    /**
     * 相关信息的二次处理
     */
    public void dealWith(){
        // Clearing lets repeated calls rebuild the list. A second call, however, finds the
        // separators already turned into spaces, so the whole matched query becomes one piece.
        mExtractedQuery.clear();
        // 排除多个紧邻时间片段
        String[] querys = mMatchedQuery.split(TIME_SPLIT_SYMBOL);
        if(null != querys){
            for (String query : querys) {
                if (TextUtils.equals(query,TIME_SPLIT_SYMBOL)
                        || TextUtils.isEmpty(query)) {
                    continue;
                }
                mExtractedQuery.add(new Pair<>(query,false));
            }
        }
        for (TimeEntity timeNerInfo : mTimeNerInfos) {
            mExtractedQuery.add(new Pair<>(timeNerInfo.getSubStr(),true));
        }
        // 按照语句中的出现顺序重新排序,mOriQuery.indexOf获取元素在该字符串中首次出现的位置
        Collections.sort(mExtractedQuery, (timeEntity, t1) ->
                mOriQuery.indexOf(timeEntity.first) - mOriQuery.indexOf(t1.first));
        // replaceAll takes a regex, in which the separator is a plain literal character; for the
        // example the result is 'abc def'.
        mMatchedQuery = mMatchedQuery.replaceAll(TIME_SPLIT_SYMBOL," ");
    }

    public List<Pair<String, Boolean>> getExtractedQuery() {
        return mExtractedQuery;
    }

    public List<TimeEntity> getTimeNerInfos() {
        return mTimeNerInfos;
    }

    public String getOriQuery() {
        return mOriQuery;
    }

    public String getMatchedQuery() {
        return mMatchedQuery;
    }

    /**
     * The detector chain calls this for every link after the first, passing the query that link
     * received.
     */
    public void refreshMatchedQuery(String matchedQuery){
        Logger.d(TAG,"entry refreshMatchedQuery");
        Logger.d(TAG,"new mMatchedQuery:%s",matchedQuery);
        this.mMatchedQuery = matchedQuery;
    }

    @Override
    public String toString() {
        return "TimeNerCollection{"
                +
                "mTimeNerInfos="
                + mTimeNerInfos
                +
                ", mOriQuery='"
                + mOriQuery + '\''
                +
                ", mMatchedQuery='"
                + mMatchedQuery + '\''
                +
                ", mExtractedQuery="
                + mExtractedQuery
                +
                '}';
    }
}

/*
 * Describes one detected time: the matched text, optional terms, and year, month, day and hour
 * ranges, each a (first, second) pair. A range with equal ends is a single value, and differing
 * ends mark a span. Detectors fill it through the setters, and TimeNerCollection keeps only infos
 * that have at least one range set.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;

/**
 *  @Description: 时间识别信息，包含年月日信息、原子类信息、优化后的词条信息等
 */
public class TimeNerInfo {
    private String entity;
    private List<String> entityTerms;
    private Pair<Integer,Integer> yearRange;
    private Pair<Integer,Integer> monthRange;
    private Pair<Integer,Integer> dayRange;
    private Pair<Integer,Integer> hourRange;

    public TimeNerInfo(String entity){
        this.entity = entity;
    }

    /**
     * Any one range is enough, so an info with only an hour range is valid.
     */
    public boolean isValid(){
       return  null != yearRange
               || null != monthRange
               || null != dayRange
               || null != hourRange;
    }

    public String getEntity() {
        return entity;
    }

    public List<String> getEntityTerms() {
        return entityTerms;
    }

    /**
     * 获取时间原子类的年范围
     */
    public Pair<Integer, Integer> getYearRange() {
        return yearRange;
    }

    /**
     * 获取时间原子类的月范围
     */
    public Pair<Integer, Integer> getMonthRange() {
        return monthRange;
    }

    /**
     * 获取时间原子类的日范围
     */
    public Pair<Integer, Integer> getDayRange() {
        return dayRange;
    }

    public Pair<Integer, Integer> getHourRange() {
        return hourRange;
    }


    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setEntityTerms(List<String> entityTerms) {
        this.entityTerms = entityTerms;
    }

    public void setYearRange(Pair<Integer, Integer> yearRange) {
        this.yearRange = yearRange;
    }

    public void setMonthRange(Pair<Integer, Integer> monthRange) {
        this.monthRange = monthRange;
    }

    public void setDayRange(Pair<Integer, Integer> dayRange) {
        this.dayRange = dayRange;
    }

    public void setHourRange(Pair<Integer, Integer> hourRange) {
        this.hourRange = hourRange;
    }

    public boolean isTimePeriod(){
        if(!isValid()){
            return false;
        }

        // Only the most significant range that is set gets compared, and hour is never checked.
        // With year null, month (3,3) and day (1,5), the result is false because month decides;
        // with month (3,5), the result is true.
        if(null != yearRange){
            // 表明包含年，
            return !Objects.equals(yearRange.first, yearRange.second);
        }else if(null != monthRange){
            return !Objects.equals(monthRange.first, monthRange.second);
        }else if(null != dayRange){
            return !Objects.equals(dayRange.first, dayRange.second);
        }
        return false;
    }


    @NonNull
    @Override
    public String toString() {
        return "TimeNerInfo{"
                +
                "entity='"
                + entity + '\''
                +
                ", entityTerms="
                + entityTerms
                +
                ", yearRange="
                + yearRange
                +
                ", monthRange="
                + monthRange
                +
                ", dayRange="
                + dayRange
                +
                ", hourRange="
                + hourRange
                +
                '}';
    }
}

/*
 * Carries the result of an NAI run: a long data pointer, mode and formula mode ints, a map from
 * int stroke ids to longs and an optional exception. isSuccess depends only on whether
 * HWRUtil.isEmpty judges that exception empty.
 */
package com.galnolia.common.bean;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.exception.NAIException;
import com.galnolia.common.util.HWRUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * NAI 识别对象
 *
 *
 */
public class NAIResult {

    private int formulaMode;

    /**
     * Stays 0 until setDataPointer stores a value.
     */
    private long dataPointer = 0;

    private int mode;

    private NAIException exception;

    /**
     * Starts as an empty HashMap; the getter returns this map itself, and the setter replaces the
     * reference, possibly with null.
     */
    private Map<Integer, Long> mHWRStrokeIdAndHWEIdMap = new HashMap<>();

    public long getDataPointer() {
        return dataPointer;
    }

    public boolean isSuccess() {
        return HWRUtil.isEmpty(exception);
    }

    public NAIException getException() {
        return exception;
    }

    public void setException(NAIException exception) {
        this.exception = exception;
    }

    public void setException(NAIException exception, String tag) {
        // The exception is stored before the log call, so a null argument is still stored even
        // though getMessage then throws NullPointerException.
        this.exception = exception;
        LogUtil.e(tag, exception.getMessage());
    }

    public void setDataPointer(long dataPointer) {
        this.dataPointer = dataPointer;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Map<Integer,Long> getHWRStrokeIdAndHWEIdMap(){
        return mHWRStrokeIdAndHWEIdMap;
    }

    public void setHWRStrokeIdAndHWEIdMap(Map<Integer,Long> map){
        this.mHWRStrokeIdAndHWEIdMap = map;
    }

    public void setFormulaMode(int formulaMode){
        this.formulaMode = formulaMode;
    }

    public int getFormulaMode(){
        return formulaMode;
    }

}

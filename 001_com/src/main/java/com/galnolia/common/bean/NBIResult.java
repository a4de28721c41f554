/*
 * Carries an NBI result: a long data pointer that stays 0 until set, a mode and an optional
 * exception. isSuccess holds when HWRUtil.isEmpty judges that exception empty.
 */
package com.galnolia.common.bean;

import com.galnolia.common.exception.NBIException;
import com.galnolia.common.util.HWRUtil;

/**
 * @Description: NBI 识别对象
 */
public class NBIResult {

    private long dataPointer = 0;

    private int mode;
    private NBIException exception;

    public long getDataPointer() {
        return dataPointer;
    }

    public boolean isSuccess() {
        // Only the exception decides success; dataPointer and mode are not checked.
        return HWRUtil.isEmpty(exception);
    }

    public NBIException getException() {
        return exception;
    }

    public void setException(NBIException exception) {
        this.exception = exception;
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
}

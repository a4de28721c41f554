/*
 * Gson-mapped rule pairing a size threshold with a slice size and a parallel flag, ordered by
 * ascending maxThreshold. The field initializers -1, -1 and false remain when the JSON lacks a
 * key, since Gson runs the implicit no-arg constructor.
 */
package com.heytap.cloudkit.libcommon.bean.io;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 类介绍：大文件切片规则
 */
@Keep
public class LargeFileRules implements Comparable<LargeFileRules> {

    /**
     * 最大允许上限值
     */
    @SerializedName("maxThreshold")
    private long maxThreshold = -1;

    /**
     * 切片大小
     */
    @SerializedName("sliceSize")
    private int sliceSize = -1;

    /**
     * 是否支持并行
     */
    @SerializedName("supportParallel")
    private boolean supportParallel = false;

    public long getMaxThreshold() {
        return maxThreshold;
    }

    public int getSliceSize() {
        return sliceSize;
    }

    public boolean isSupportParallel() {
        return supportParallel;
    }

    public void setMaxThreshold(long maxThreshold) {
        this.maxThreshold = maxThreshold;
    }

    public void setSliceSize(int sliceSize) {
        this.sliceSize = sliceSize;
    }

    public void setSupportParallel(boolean supportParallel) {
        this.supportParallel = supportParallel;
    }

    /**
     * 按照maxThreshold大小进行排序
     *
     * @param another
     *            another
     * @return compareTo
     */
    @Override
    public int compareTo(LargeFileRules another) {
        // Long.compare avoids the overflow a subtraction could hit. For example, thresholds 10 and
        // 5 give 1, so a sort places the 5 rule first. A null argument throws
        // NullPointerException.
        return Long.compare(this.maxThreshold,another.getMaxThreshold());
    }
}

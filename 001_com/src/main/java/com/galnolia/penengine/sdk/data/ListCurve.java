/*
 * Holds a group id and an array of native curve pointers. get wraps one pointer in a new
 * LocalCurveData on each call.
 */
package com.galnolia.penengine.sdk.data;

import com.galnolia.penengine.sdk.local.LocalCurveData;

import java.util.Arrays;

public class ListCurve {
    /**
     * Starts at -1 until setGroupId is called.
     */
    public int groupId = -1;

    public long[] pCurves;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long[] getPCurves() {
        return pCurves;
    }

    public void setPCurve(long[] pCurves) {
        this.pCurves = pCurves;
    }

    /**
     * Builds a new wrapper on every call. An index outside pCurves throws
     * ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
     */
    public ICurve get(int position) {
        return new LocalCurveData(pCurves[position]);
    }

    /**
     * A null array counts as empty, so size() returns 0 before setPCurve is called.
     */
    public int size() {
        return pCurves == null ? 0 : pCurves.length;
    }


    @Override
    public String toString() {
        return "ListCurve{" +
                "groupId=" + groupId +
                ", pCurves=" + Arrays.toString(pCurves) +
                '}';
    }

    public static native void initId();
}

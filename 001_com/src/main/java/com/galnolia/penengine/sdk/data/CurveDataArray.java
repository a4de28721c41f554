/*
 * Keeps a native pointer and a state value that createCurveData passes on to
 * nativeCreateCurveData. It also has public pointer and length fields for the point and stroke
 * arrays. destroyCurveData frees xPtr, yPtr and tPtr as float arrays and actionPtr and strokePtr
 * as int arrays. It does not reset those fields and does not touch nativePtr.
 */
package com.galnolia.penengine.sdk.data;

public class CurveDataArray {
    public long nativePtr = 0;
    public int state = 0;
    public boolean bFinish = false;
    public long xPtr = 0;
    public long yPtr = 0;
    public long tPtr = 0;
    public long actionPtr = 0;
    public long pointsLen = 0;
    public long strokePtr =0;
    public long strokesLen =0;

    public static native void initId();

    public final native void nativeCreateCurveData(long ptr, int state,int[] data,boolean recoBack);

    public final native void nativeDeleteFloatArray(long ptr);

    public final native void nativeDeleteIntArray(long ptr);

    /**
     * Must be called before createCurveData; until then nativePtr stays at its default of 0.
     */
    public void setNativePtr(long ptr){
        nativePtr = ptr;
    }


    /**
     * Same as the two-argument form with recoBack set to false.
     */
    public void createCurveData( int[] data) {
        nativeCreateCurveData(nativePtr,state,data, false);
    }
    public void createCurveData( int[] data,boolean recoBack) {
        nativeCreateCurveData(nativePtr,state,data, recoBack);
    }

    public void destroyCurveData() {
        nativeDeleteFloatArray(xPtr);
        nativeDeleteFloatArray(yPtr);
        nativeDeleteFloatArray(tPtr);
        nativeDeleteIntArray(actionPtr);
        nativeDeleteIntArray(strokePtr);
    }
}

/*
 * Static JNI setters and getters for a native recognition-parameters object. createNewParams
 * returns its handle, and every other method takes that handle first. ParamsNative wraps these
 * calls behind the Params interface, while editors read the object through its handle.
 */
package com.galnolia.HTREngines.impl_native.Local;

public class LocalParamsNative {

    static {
        // Loads only the engine library, unlike the other native binding classes, which also load
        // their supporting libraries.
        System.loadLibrary("SNHTREngines");
    }

    /**
     * Returns a fresh native parameters handle; the Java side does not track or free it here.
     */
    public static native long createNewParams();

    public static native int getMode(long handle);

    public static native void setResultPartitionCoordinate(long handle, boolean partitioncoordinate);

    public static native void setConfigName(long handle, String config);

    public static native void setDataDir(long handle, String dir);

    public static native void setMode(long handle, int mode);

    public static native void setResultAssociational(long handle, boolean associate);

    public static native void setResultCalculate(long handle, boolean calculate);

    public static native void setResultCandidate(long handle, boolean candidate);

    public static native void setResultCoordinate(long handle, boolean coordinate);

    public static native void setResultSpanProcessed(long handle, boolean span);

    public static native void setWordSplitTimeLot(long handle, long timelot);

    /******************** 数学计算参数 ********************/

    public static native void setMathEngineRadianOrDegree(long handle, String radianOrDegree);

    /**
     * The math scale and rounding mode are plain ints and are forwarded unchanged to native code.
     */
    public static native void setMathResultScale(long handle, int scale);

    public static native void setMathResultRoundingMode(long handle, int mode);

    public static native void setKeyValuesConfig(long handle, String keyValues);

    public static native void setAssociateDataDir(long handle, String associateDataDir);
}

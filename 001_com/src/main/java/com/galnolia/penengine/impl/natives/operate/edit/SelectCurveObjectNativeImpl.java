/*
 * Static native getters that read a selection through selectObjectRef; list results come back as
 * long arrays of native references.
 */
package com.galnolia.penengine.impl.natives.operate.edit;

/**
 * 曲线选中的状态的对应策略
 */
public class SelectCurveObjectNativeImpl {
    public static native long[] getCurveList(long selectObjectRef);

    public static native boolean isCompleteFormulas(long selectObjectRef);

    public static native long[] getFormulasText(long selectObjectRef);
}

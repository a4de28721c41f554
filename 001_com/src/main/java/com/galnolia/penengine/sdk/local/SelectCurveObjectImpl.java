/*
 * Reads curves and formula text from a native curve selection, wrapping each returned native
 * handle in a Java data object in array order.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.operate.edit.SelectCurveObjectNativeImpl;
import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IText;
import com.galnolia.penengine.sdk.operate.edit.ISelectCurveObject;

import java.util.ArrayList;
import java.util.List;

public class SelectCurveObjectImpl extends SelectObjectWrapper implements ISelectCurveObject {

    public SelectCurveObjectImpl(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    public List<? extends ICurve> getCurveList() {
        // This getter calls native code whatever the handle value; a null array gives null, while
        // an empty array gives an empty list.
        long[] curveHandles = SelectCurveObjectNativeImpl.getCurveList(nativeHandle);
        if (curveHandles != null) {
            List<ICurve> curveDataList = new ArrayList<>();
            for (int i = 0; i < curveHandles.length; i++) {
                LocalCurveData localCurveData = new LocalCurveData(curveHandles[i]);
                curveDataList.add(localCurveData);
            }
            return curveDataList;
        }
        return null;
    }

    @Override
    public List<IText> getFormulasText() {
        if (nativeHandle != 0) {
            long[] textHandles = SelectCurveObjectNativeImpl.getFormulasText(nativeHandle);
            // Null and empty arrays both give null here rather than an empty list, and a zero
            // handle gives null too.
            if (textHandles != null && textHandles.length > 0) {
                List<IText> textDataList = new ArrayList<>(textHandles.length);
                for (int i = 0; i < textHandles.length; i++) {
                    TextData localTextData = new TextData(textHandles[i]);
                    textDataList.add(localTextData);
                }
                return textDataList;
            }
        }
        return null;
    }

    @Override
    public boolean isCompleteFormulas() {
        if (nativeHandle != 0) {
            // Without a handle the answer is false, the same as an incomplete formula.
            return SelectCurveObjectNativeImpl.isCompleteFormulas(nativeHandle);
        }
        return false;
    }

}

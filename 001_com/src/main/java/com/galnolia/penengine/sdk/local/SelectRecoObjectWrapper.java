/*
 * Adds recognition-result operations to the curve selection it extends, passing each call to
 * SelectRecoObjectNativeImpl with the inherited handle. Text handles returned by native code are
 * wrapped in TextData. replaceErrorData does the reverse and unwraps a TextData back to its
 * handle. The native int recognition type is mapped onto RecoDataType, with Beautiful as the
 * fallback.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.operate.edit.SelectRecoObjectNativeImpl;
import com.galnolia.penengine.sdk.data.IText;
import com.galnolia.penengine.sdk.operate.edit.ISelectRecoObject;
import com.galnolia.penengine.sdk.operate.edit.RecoDataType;

import java.util.ArrayList;
import java.util.List;

public class SelectRecoObjectWrapper extends SelectCurveObjectImpl implements ISelectRecoObject {
    public SelectRecoObjectWrapper(long handle) {
        super(handle);
    }

    @Override
    public void discardErrorData() {
        if(nativeHandle!=0){
            SelectRecoObjectNativeImpl.discardErrorData(nativeHandle);
        }
    }

    @Override
    public List<? extends IText> getErrorText() {
        // The native call returns an array of text handles. When it is null or empty, this method
        // returns null rather than an empty list. Otherwise each handle becomes a new TextData, in
        // array order.
        long[] errorTextNatives = SelectRecoObjectNativeImpl.getErrorText(nativeHandle);
        List<TextData> errorTexts = null;
        if (errorTextNatives == null || errorTextNatives.length == 0) {
            return errorTexts;
        }
        errorTexts = new ArrayList<>();
        for (int i = 0; i < errorTextNatives.length; i++) {
            errorTexts.add(new TextData(errorTextNatives[i]));
        }
        return errorTexts;
    }

    @Override
    public IText getFormulaText() {
        if(nativeHandle!=0){
            long id = SelectRecoObjectNativeImpl.getFormulaText(nativeHandle);
            // A returned id of 0 means there is no formula text, and the method returns null, as
            // it also does for a zero handle.
            if(id!=0){
                return new TextData(id);
            }
        }
        return null;
    }

    @Override
    public RecoDataType getRecoType() {
        if(nativeHandle==0){
            return RecoDataType.Beautiful;
        }
        // The int is compared against each constant's value in turn. A zero handle and any value
        // that matches no constant both give Beautiful.
        int type = SelectRecoObjectNativeImpl.getRecoType(nativeHandle);
        if(type == RecoDataType.Beautiful.value){
            return RecoDataType.Beautiful;
        }else if(type == RecoDataType.Error.value){
            return RecoDataType.Error;
        }else if(type == RecoDataType.Recognize.value){
            return RecoDataType.Recognize;
        }else if(type == RecoDataType.Formula_Math.value){
            return RecoDataType.Formula_Math;
        }else if(type == RecoDataType.Formula_Chem.value){
            return RecoDataType.Formula_Chem;
        }else if(type == RecoDataType.Drawing.value){
            return RecoDataType.Drawing;
        }else if(type == RecoDataType.Structure.value){
            return RecoDataType.Structure;
        }
        return RecoDataType.Beautiful;
    }

    @Override
    public void replaceErrorData(IText text) {
        long ptr = 0;
        // Only TextData carries a native handle. A null text or any other IText implementation
        // leaves ptr at 0, and then nothing is replaced.
        if(text instanceof TextData){
            TextData cur = (TextData) text;
            ptr = cur.nativeHandle;
        }
        if(ptr!=0){
            SelectRecoObjectNativeImpl.replaceErrorData(nativeHandle,ptr);
        }
    }
}

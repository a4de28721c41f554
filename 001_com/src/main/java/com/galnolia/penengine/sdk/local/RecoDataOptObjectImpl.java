/*
 * Adapts the recognition-data editing interface onto static native calls, passing the session's
 * handle on each call. Most methods first return early when the session reports invalid, so calls
 * on a dead session become no-ops. List and enum arguments are flattened into arrays or int codes
 * before they cross to native, because the native side takes only arrays and primitives.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.RectF;
import android.util.Log;

import com.galnolia.penengine.impl.natives.operate.edit.RecoDataOptObjectNativeImpl;
import com.galnolia.penengine.sdk.operate.edit.BeautyInfo;
import com.galnolia.penengine.sdk.operate.edit.IRecoDataOptObject;
import com.galnolia.penengine.sdk.operate.edit.RecoAnimationSwitch;
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData;
import com.galnolia.penengine.sdk.operate.edit.StrokeChartData;
import com.galnolia.penengine.sdk.operate.recognize.FormulaStyle;
import com.galnolia.penengine.sdk.operate.touch.PenType;

import java.util.List;
import java.util.Map;

public class RecoDataOptObjectImpl implements IRecoDataOptObject {


    /**
     * The handle is read from this session on every call rather than cached, so the validity check
     * and the handle always come from the same object.
     */
    public EngineSession session;

    public RecoDataOptObjectImpl(EngineSession session){
        this.session = session;
    }



    @Override
    public void finishPointRecoData() {
        // An invalid session makes this a silent no-op; the native side is not called.
        if(session.isInvalid()){
            return;
        }

        RecoDataOptObjectNativeImpl.finishPointRecoData(session.handle);
    }

    @Override
    public void startPointRecoData() {
        if(session.isInvalid()){
            return;
        }

        RecoDataOptObjectNativeImpl.startPointRecoData(session.handle);
    }

    @Override
    public boolean isPointRecoData() {
        if(session.isInvalid()){
            return false;
        }

        // A false result can also mean the session is invalid, not only that point recognition is
        // off.
        return RecoDataOptObjectNativeImpl.isPointRecoData(session.handle);
    }

    @Override
    public void enableGroupSelect(boolean checked) {
        if(session.isInvalid()){
            return;
        }

        RecoDataOptObjectNativeImpl.enableGroupSelect(session.handle,checked);
    }


    @Override
    public void enableRecoAnimation(List<RecoAnimationSwitch> animationSwitch) {
        if(session.isInvalid()){
            return;
        }

        // A null or empty list sends a null array to native rather than a zero-length one.
        // Example: a list of [A, B] becomes {A.value, B.value} in list order.
        int[] switchInt = null;
        if (animationSwitch != null && animationSwitch.size() > 0){
            int len = animationSwitch.size();
            switchInt = new int[len];
            for(    int i=0;i<len;i++   ){
                switchInt[i] = animationSwitch.get(i).value;
            }
        }
        RecoDataOptObjectNativeImpl.enableAnimation(session.handle, switchInt);
    }

    @Override
    public void setFormulaResultStyle(FormulaStyle style) {
        if(session.isInvalid()){
            return;
        }

        // A null style is ignored. Otherwise the style's three fields are passed separately
        // because native takes primitives.
        if(style == null){
            return ;
        }
        RecoDataOptObjectNativeImpl.setFormulaResultStyle(session.handle,style.resultColor, style.resultColorWheel,style.animationTime);
    }

    @Override
    public void setCheckScreenRect(RectF checkScreenRect) {
        RecoDataOptObjectNativeImpl.setCheckScreenRect(session.handle, checkScreenRect);
    }

    @Override
    public void enableCheckCoverData(boolean value) {
        RecoDataOptObjectNativeImpl.enableCheckCoverData(session.handle, value);
    }

    @Override
    public void addRecognizeData(List<RecoGroupData> result) {
        if(session.isInvalid()){
            return;
        }

        if(result == null){
            return ;
        }
        // toArray with an array of exactly the right size fills it in list order. An empty list
        // still reaches native as a zero-length array, unlike null, which returns early.
        RecoGroupData[] array = new RecoGroupData[result.size()];
        result.toArray(array);
        RecoDataOptObjectNativeImpl.addRecognizeData(session.handle, array);
    }

    @Override
    public void initRecognizeData(List<RecoGroupData> result) {
        if(session.isInvalid()){
            return;
        }

        if(result == null){
            return ;
        }
        // Uses the same list-to-array conversion as addRecognizeData but calls the native init
        // entry point.
        RecoGroupData[] array = new RecoGroupData[result.size()];
        result.toArray(array);
        RecoDataOptObjectNativeImpl.initRecognizeData(session.handle, array);
    }

    @Override
    public void setCurveBeautyInfo(List<BeautyInfo> info) {
        if(session.isInvalid()){
            return;
        }
        if(info == null ){
            return ;
        }
        // A null list is skipped, while an empty list sends a zero-length array.
        BeautyInfo[] array = new BeautyInfo[info.size()];
        info.toArray(array);
        RecoDataOptObjectNativeImpl.setCurveBeautyInfo(session.handle, array);
    }

    @Override
    public void setStrokeChart(List<StrokeChartData> chartData) {
        if(session.isInvalid()){
            return;
        }
        StrokeChartData[] array = new StrokeChartData[chartData.size()];
        chartData.toArray(array);
        RecoDataOptObjectNativeImpl.setStrokeChart(session.handle, array);
    }

    @Override
    public void enableWriteBeautiful(boolean enable) {
        if(session.isInvalid()){
            return;
        }
        RecoDataOptObjectNativeImpl.enableWirteBeautiful(session.handle, enable);
    }

    @Override
    public void setBeatifCorrectFactor(Map<PenType, Float> factorMap) {
        // A null or empty map sends nothing, so native never receives empty key and value arrays.
        if(factorMap == null || factorMap.isEmpty()){
            return;
        }

        // keys and values are parallel arrays: index i in both comes from the same map entry, in
        // the map's iteration order. Example: {penX → 0.5} becomes keys {penX.value}, values
        // {0.5f}.
        int[] keys = new int[factorMap.size()];
        float[] values = new float[factorMap.size()];
        int i = 0;
        for (Map.Entry<PenType, Float> entry : factorMap.entrySet()) {
            keys[i] = entry.getKey().value;
            // The Float is auto-unboxed here, so a null value in the map throws
            // NullPointerException.
            values[i] = entry.getValue();
            Log.d("d0","setBeatifCorrectFactor:"+values[i]);
            i++;
        }

        RecoDataOptObjectNativeImpl.setBeatifCorrectFactor(session.handle, keys, values);
    }

    @Override
    public void enableBeautyCheckRect(boolean enable) {
        if(session.isInvalid()){
            return;
        }
        RecoDataOptObjectNativeImpl.enableBeautyCheckRect(session.handle, enable);
    }

    @Override
    public void setSweepLightAlphaScale(float scale) {
        if(session.isInvalid()){
            return;
        }
        RecoDataOptObjectNativeImpl.setSweepLightAlphaScale(session.handle, scale);
    }


}

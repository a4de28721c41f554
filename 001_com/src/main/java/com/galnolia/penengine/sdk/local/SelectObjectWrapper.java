/*
 * Wraps a native selection handle, passing each ISelectObject call to SelectObjectNativeImpl
 * together with that handle. Every override first checks for a zero handle; in that case it does
 * nothing or returns a default (an empty SelectRectF, or false). replaceData and replaceBeauty
 * first turn the given data objects into an UnReplaceData of native handles. buildUnReplaceData
 * groups those handles into line, bitmap and text arrays, and getHandlesByType flattens each
 * group.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galnolia.penengine.impl.natives.operate.edit.SelectObjectNativeImpl;
import com.galnolia.penengine.sdk.data.IData;
import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.data.SelectBeautyGroup;
import com.galnolia.penengine.sdk.operate.edit.DataType;
import com.galnolia.penengine.sdk.operate.edit.ISelectObject;
import com.galnolia.penengine.sdk.operate.edit.ModifyLayerAction;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.edit.UnReplaceData;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.PenType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectObjectWrapper implements ISelectObject {

    /**
     * Zero means there is no native selection. The field is public and not final, so it can change
     * after construction, and each method reads it again on every call.
     */
    public long nativeHandle;

    public SelectObjectWrapper(long handle) {
        nativeHandle = handle;
    }

    @Override
    public void cancelAction() {
        if(nativeHandle!=0){
            SelectObjectNativeImpl.cancelAction(nativeHandle);
        }
    }

    @Override
    public void doCopy() {
        if(nativeHandle!=0){
            SelectObjectNativeImpl.doCopy(nativeHandle);
        }
    }

    @Override
    public void doDelete() {
        if(nativeHandle!=0){
            SelectObjectNativeImpl.doDelete(nativeHandle);
        }
    }

    @Override
    public void doDeleteByPenType(PenType[] penTypes) {
        // A null or empty penTypes array returns before reaching native code.
        if(nativeHandle==0 || penTypes==null || penTypes.length<=0){
            return;
        }
        // Each PenType is sent as its int value, in the same order as given; a null element would
        // throw NullPointerException here.
        int[] values = new int[penTypes.length];
        for (int i = 0; i < penTypes.length; i++) {
            values[i] = penTypes[i].value;
        }
        SelectObjectNativeImpl.doDeleteByPenType(nativeHandle, values);
    }

    @Override
    public void doMove(float x, float y) {
        if(nativeHandle==0){
            return;
        }
        SelectObjectNativeImpl.doMove(nativeHandle, x, y);
    }

    @Override
    public void doRotate(float degree, float centerX, float centerY) {
        if(nativeHandle==0){
            return;
        }
        SelectObjectNativeImpl.doRotate(nativeHandle, degree, centerX, centerY);
    }

    @Override
    public void doRotateAndScale(float degree, float scale, float centerX, float centerY) {
        if(nativeHandle==0){
            return;
        }
        SelectObjectNativeImpl.doRotateAndScale(nativeHandle, degree, scale, centerX, centerY);
    }

    @Override
    public void doScale(float scale, float centerX, float centerY) {
        if(nativeHandle==0){
            return;
        }
        SelectObjectNativeImpl.doScale(nativeHandle, scale, centerX, centerY);
    }

    @Override
    public void finishSelect() {
        if(nativeHandle==0){
            return;
        }
        SelectObjectNativeImpl.finishSelect(nativeHandle);
    }

    @Override
    public void getSelectBitmap(Bitmap bitmap, Rect rect) {
        if(nativeHandle==0){
            return;
        }
        SelectObjectNativeImpl.getSelectBitmap(nativeHandle, bitmap, rect);
    }

    @Override
    public SelectRectF getSelectRect() {
        if(nativeHandle==0){
            // With no handle, a new default SelectRectF is returned instead of null, so callers
            // can read it without a null check.
            return new SelectRectF();
        }
        return SelectObjectNativeImpl.getSelectRect(nativeHandle);
    }

    @Override
    public boolean hasOutLinePath() {
        if(nativeHandle==0){
            return false;
        }
        return SelectObjectNativeImpl.hasOutLinePath(nativeHandle);
    }

    @Override
    public void modifyDataLayerMode(ModifyLayerAction layerAction) {
        if(nativeHandle==0){
            return;
        }
        // Unlike the other calls, this native method takes the layer value first and the handle
        // second; a null layerAction throws NullPointerException before the call.
        SelectObjectNativeImpl.modifyDataLayerMode(layerAction.value, nativeHandle);
    }

    @Override
    public void replaceBeauty(List<SelectBeautyGroup> beautyData, List<? extends IData> data){
        if(nativeHandle==0){
            return;
        }
        // The data is converted to handles before the native call; null or empty data still yields
        // an UnReplaceData with three empty arrays.
        UnReplaceData unReplaceData = buildUnReplaceData(data);
        SelectObjectNativeImpl.replaceBeauty(nativeHandle, beautyData, unReplaceData);
    }

    @Override
    public void replaceData(ListData listData, List<? extends IData> data) {
        if(nativeHandle==0){
            return;
        }
        UnReplaceData unReplaceData = buildUnReplaceData(data);
        SelectObjectNativeImpl.replaceData(nativeHandle, listData, unReplaceData);
    }

    @Override
    public void setSelectCurveStyle(int penType, PenProp props) {
        if(nativeHandle==0){
            return;
        }
        SelectObjectNativeImpl.setSelectCurveStyle(nativeHandle, penType, props);
    }

    @Override
    public void startAction() {
        if(nativeHandle==0){
            return;
        }
        SelectObjectNativeImpl.startAction(nativeHandle);
    }

    @Override
    public void stopAction() {
        if(nativeHandle==0){
            return;
        }
        // stopAction is served by the native endAction.
        SelectObjectNativeImpl.endAction(nativeHandle);
    }

    @Override
    public void updateSelectPoint() {
        if(nativeHandle==0){
            return;
        }
        SelectObjectNativeImpl.updateSelectPoint(nativeHandle);
    }

    /**
     * 根据数据类型获取句柄数组
     * @param grouped 分组数据
     * @param type 数据类型
     * @return 句柄数组
     */
    public final long[] getHandlesByType(Map<DataType, List<Long>> grouped,
                                    DataType type) {
        // getOrDefault gives an empty list when the type was never grouped; the null check also
        // covers a key that is mapped to null.
        List<Long> list = grouped.getOrDefault(type, Collections.emptyList());
        if (list == null) return new long[0];
        // The handles keep the list's order. For example, with grouped {LINE: [5, 9]}, LINE gives
        // [5, 9] and TEXT gives an empty array.
        return list.stream().mapToLong(Long::longValue).toArray();
    }

    /**
     * 按类型收集数据句柄，构建未替换的数据
     * @param databases 数据集
     * @return 未替换的数据
     */
    public final UnReplaceData buildUnReplaceData(List<? extends IData> databases) {
        // Example: the input [line with handle 3, shape with handle 7, text with handle 0, bitmap
        // with handle 4] gives lineData [3, 7], bitmapData [4] and textData [].
        Map<DataType, List<Long>> grouped = new HashMap<>();

        // Null list entries are skipped one by one, so a list holding only nulls ends the same as
        // an empty list.
        if (databases != null && !databases.isEmpty()) {
            for (IData data : databases) {
                if (data == null) {
                    continue;
                }

                DataType type = data.getType();
                long handle = 0L;

                switch (type) {
                    case LINE:
                    case SHAPE:
                        // The cast assumes that LINE and SHAPE data are LocalCurveData; any other
                        // class reporting these types throws ClassCastException.
                        LocalCurveData curveData = (LocalCurveData) data;
                        handle = curveData.nativeHandle;
                        break;
                    case TEXT:
                        NativeTextData textData = (NativeTextData) data;
                        handle = textData.nativeHandle;
                        break;
                    case BITMAP:
                        LocalBitmapData bitmapData = (LocalBitmapData) data;
                        handle = bitmapData.nativeHandle;
                        break;
                    // Data of any other type contributes no handle at all, and `continue` skips
                    // the grouping step below.
                    default:
                        continue;
                }

                // A handle of 0 has no native object behind it, so it is left out. SHAPE handles
                // are curves and go with the LINE handles.
                if (handle != 0L) {
                    grouped.computeIfAbsent(type == DataType.SHAPE ? DataType.LINE : type, k -> new ArrayList<>()).add(handle);
                }
            }
        }

        UnReplaceData unReplaceData = new UnReplaceData();
        // LINE (with SHAPE), BITMAP and TEXT are filled in, and each one is an empty array when
        // nothing was collected.
        unReplaceData.lineData = getHandlesByType(grouped, DataType.LINE);
        unReplaceData.bitmapData = getHandlesByType(grouped, DataType.BITMAP);
        unReplaceData.textData = getHandlesByType(grouped, DataType.TEXT);

        return unReplaceData;
    }


}

/*
 * Holds a native data-set pointer and exposes its contents as Java wrapper lists. Each list query
 * builds a fresh list from the array of element handles that the native side returns. Cloning
 * produces a new LocalDataSet around a separate native pointer. release hands the pointer back to
 * native code and zeroes the field, after which cloneData returns null.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.data.DataSetNativeImpl;
import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IData;
import com.galnolia.penengine.sdk.data.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class LocalDataSet implements IDataSet {
    /**
     * Zero means there is no native data set, and release sets the field to zero.
     */
    public long nativePtr;
    public LocalDataSet(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override
    public IDataSet cloneData() {
        if (nativePtr != 0){
            // The clone wraps its own pointer and has its own release, so releasing one set does
            // not zero the other's field.
            long newNativePtr = DataSetNativeImpl.cloneData(nativePtr);
            return new LocalDataSet(newNativePtr);
        }
        return null;
    }

    @Override
    public List<? extends IData> getAllData() {
        // Each array entry is wrapped as LocalCurveData. A null array gives null, and an empty
        // array gives an empty list.
        long[] data =  DataSetNativeImpl.getALlData(nativePtr);
        if (data != null) {
            List<LocalCurveData> dataList = new ArrayList<>();
            for (int i = 0; i < data.length; i++) {
                dataList.add(new LocalCurveData(data[i]));
            }
            return dataList;
        }
        return null;
    }

    @Override
    public List<? extends ICurve> getCurveList() {
        long[] data =  DataSetNativeImpl.getCurveList(nativePtr);
        if (data != null) {
            List<LocalCurveData> dataList = new ArrayList<>();
            for (int i = 0; i < data.length; i++) {
                dataList.add(new LocalCurveData(data[i]));
            }
            return dataList;
        }
        return null;
    }

    @Override
    public List<? extends IData> getBitmapList() {
        // Bitmap handles get LocalBitmapData wrappers, so their type-tagged queries use the BITMAP
        // value.
        long[] data =  DataSetNativeImpl.getBitmapList(nativePtr);
        if (data != null) {
            List<LocalBitmapData> dataList = new ArrayList<>();
            for (int i = 0; i < data.length; i++) {
                dataList.add(new LocalBitmapData(data[i]));
            }
            return dataList;
        }
        return null;
    }

    @Override
    public List<? extends IData> getTextList() {
        long[] data =  DataSetNativeImpl.getTextList(nativePtr);
        if (data != null) {
            List<NativeTextData> dataList = new ArrayList<>();
            for (int i = 0; i < data.length; i++) {
                dataList.add(new NativeTextData(data[i]));
            }
            return dataList;
        }
        return null;
    }

    @Override
    public void release() {
        if (nativePtr != 0){
            // The field is cleared before the native release and the saved copy is freed, so a
            // second call finds zero and does nothing.
            long ptr = nativePtr;
            nativePtr=0;
            DataSetNativeImpl.dataSetRelease(ptr);
        }
    }

}

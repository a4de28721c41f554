/*
 * Reads the mixed contents of a native multi-selection, namely curves, texts, attachments and
 * bitmaps. Each getter fetches an array of native handles and wraps each one in a Java data
 * object, in array order. The getters differ on a null array: curves and bitmaps give null, while
 * texts and attachments give an empty list. modifyBitmapTag sends pairs of bitmap handles and tag
 * bytes back to native code for the same selection handle.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.operate.edit.SelectMultiObjectNativeImpl;
import com.galnolia.penengine.sdk.data.IAttachment;
import com.galnolia.penengine.sdk.data.IBitmap;
import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IText;
import com.galnolia.penengine.sdk.operate.edit.ISelectMultiObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectMultiObjectImpl extends SelectObjectWrapper implements ISelectMultiObject {

    public SelectMultiObjectImpl(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    public List<? extends ICurve> getCurveList() {
        long[] curveHandles = SelectMultiObjectNativeImpl.getCurveList(nativeHandle);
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
    public List<? extends IText> getTextList() {
        long[] textHandles = SelectMultiObjectNativeImpl.getTextList(nativeHandle);
        // The list is created before the null check, so a null handle array gives an empty list,
        // never null.
        List<IText> textDataList = new ArrayList<>();
        if (textHandles != null) {
            for (int i = 0; i < textHandles.length; i++) {
                NativeTextData localTextData = new NativeTextData(textHandles[i]);
                textDataList.add(localTextData);
            }
        }
        return textDataList;
    }

    @Override
    public List<? extends IAttachment> getAttachmentList() {
        long[] attachmentHandles = SelectMultiObjectNativeImpl.getAttachmentList(nativeHandle);
        List<IAttachment> attachmentDataList = new ArrayList<>();
        if(attachmentHandles != null){
            for (int i = 0; i < attachmentHandles.length; i++) {
                AttachmentData localAttachmentData = new AttachmentData(attachmentHandles[i]);
                attachmentDataList.add(localAttachmentData);
            }
        }
        return attachmentDataList;
    }

    @Override
    public List<? extends IBitmap> getBitmapList() {
        long[] bitmapHandles = SelectMultiObjectNativeImpl.getBitmapList(nativeHandle);
        if (bitmapHandles != null) {
            List<IBitmap> bitmapDataList = new ArrayList<>();
            for (int i = 0; i < bitmapHandles.length; i++) {
                LocalBitmapData localBitmapData = new LocalBitmapData(bitmapHandles[i]);
                bitmapDataList.add(localBitmapData);
            }
            return bitmapDataList;
        }
        return null;
    }

    @Override
    public void modifyBitmapTag(List<IBitmap> bitmapList, List<byte[]> tagDataList) {
        // The i-th tag goes with the i-th bitmap, so both lists must be non-null, non-empty and
        // the same size; for example, 3 bitmaps with 2 tags send nothing.
        if (bitmapList == null || bitmapList.isEmpty() || tagDataList == null || tagDataList.isEmpty() || bitmapList.size() != tagDataList.size()) {
            return;
        }
        // With a zero selection handle nothing is sent.
        if (nativeHandle != 0) {
            long[] bitmapHandles = new long[bitmapList.size()];
            for (int i = 0; i < bitmapList.size(); i++) {
                IBitmap bitmap = bitmapList.get(i);
                // A null bitmap leaves 0 at its index, keeping the handle array aligned with the
                // tag array.
                if (bitmap != null) {
                    // Each non-null entry must be a LocalBitmapData, or the cast throws
                    // ClassCastException.
                    bitmapHandles[i] = ((LocalBitmapData) bitmap).nativeHandle;
                }
            }
            byte[][] tagData = new byte[tagDataList.size()][];
            for (int i = 0; i < tagDataList.size(); i++) {
                byte[] bytes = tagDataList.get(i);
                // A null tag leaves a null entry; non-null tags are copied, so the native call
                // gets arrays separate from the caller's.
                if (bytes != null) {
                    tagData[i] = Arrays.copyOf(bytes, bytes.length);
                }
            }
            SelectMultiObjectNativeImpl.modifyBitmapTag(nativeHandle, bitmapHandles, tagData);
        }
    }

}

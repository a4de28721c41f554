/*
 * Exposes one native text item through the IText interface by reading each property from native
 * memory on demand. Text-specific properties come from TextDataNativeImpl. Generic properties come
 * from DataNativeImpl, which is given the TEXT type code to identify the data kind. When the
 * inherited handle is 0, every getter returns a fixed default and makes no native call.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.RectF;

import com.galnolia.penengine.impl.natives.data.DataNativeImpl;
import com.galnolia.penengine.impl.natives.data.TextDataNativeImpl;
import com.galnolia.penengine.sdk.data.DataState;
import com.galnolia.penengine.sdk.data.IText;
import com.galnolia.penengine.sdk.operate.edit.DataType;

public class TextData extends NativeHandle implements IText {
    public TextData(long handle) {
        super(handle);
    }

    @Override
    public String getText() {
        if( nativeHandle == 0){
            // Returns an empty string rather than null, so callers can use the result without a
            // null check.
            return "";
        }

        return TextDataNativeImpl.getText(nativeHandle);
    }

    @Override
    public int getTextColor() {
        if(nativeHandle == 0){
            return 0;
        }

        return TextDataNativeImpl.getTextColor(nativeHandle);
    }

    @Override
    public float getTextSize() {
        if(nativeHandle == 0){
            return 0;
        }

        return TextDataNativeImpl.getTextSize(nativeHandle);
    }

    @Override
    public int getTextStyle() {
        if(nativeHandle ==0){
            return 0;
        }

        return TextDataNativeImpl.getTextStyle(nativeHandle);
    }

    @Override
    public int getBackgroundColor() {
        if(nativeHandle ==0){
            return 0;
        }
        return TextDataNativeImpl.getBackgroundColor(nativeHandle);
    }

    @Override
    public int getDataId() {
        if(nativeHandle ==0){
            // -1 marks "no id" for a zero handle, while the numeric getters above fall back to 0.
            return -1;
        }
        // The shared native getter needs the type code to interpret the handle as text data.
        return DataNativeImpl.getDataId(nativeHandle, DataType.TEXT.getValue());
    }

    @Override
    public DataType getType() {
        // Constant and native-free, so this works even when the handle is 0.
        return DataType.TEXT;
    }

    @Override
    public DataState getState() {
        if(nativeHandle ==0){
            return DataState.Normal;
        }
        // The raw native state integer is mapped back to the enum, and a zero handle reports
        // Normal.
        return DataState.getState(DataNativeImpl.getState(nativeHandle,DataType.TEXT.getValue()));
    }

    @Override
    public RectF getDrawRect() {
        if(nativeHandle ==0){
            // Both rectangle getters return null for a zero handle, so callers must null-check
            // before using them.
            return null;
        }
        return DataNativeImpl.getDrawRect(this.nativeHandle,DataType.TEXT.getValue());
    }

    @Override
    public RectF getSaveRect() {
        if(nativeHandle ==0){
            return null;
        }
        return DataNativeImpl.getSaveRect(this.nativeHandle,DataType.TEXT.getValue());
    }

    @Override
    public float getRotateAngle() {
        if(nativeHandle ==0){
            return 0;
        }
        return DataNativeImpl.getRotateAngle(nativeHandle,DataType.TEXT.getValue());
    }
}

/*
 * Static native calls that read and edit a selected shape through selectObjectRef. Geometry comes
 * back as flat float arrays. Edits pass a PointF, parallel key and value arrays, an
 * InsertShapeParam style, or a SelectRectF frame with an int selector.
 */
package com.galnolia.penengine.impl.natives.operate.edit;

import android.graphics.PointF;

import com.galnolia.penengine.sdk.operate.edit.InsertShapeParam;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;

/**
 * @Description 用于控制形状的API
 */
public class SelectShapeObjectNativeImpl {
    public static native float[] getSavePoints(long selectObjectRef);

    public static native void updateShapeControlData(long selectObjectRef, PointF point);

    public static native float[] getShapeControlData(long selectObjectRef);

    public static native int getShapeFlag(long selectObjectRef);

    public static native float[] getShapeFeature(long selectObjectRef);

    /**
     * Keys and values travel as parallel arrays, and nothing on the Java side checks that their
     * lengths match before the native call.
     */
    public static native void updateShapeFeature(long selectObjectRef, int[] keys, float[] values);

    public static native InsertShapeParam getSelectShapeStyle(long selectObjectRef);

    public static native void updateSelectShapeStyle(long selectObjectRef, InsertShapeParam insertShapeParam);

    public static native void updateShapeFrame(long selectObjectRef, int updateName, SelectRectF selectRectF);

    public static native void doShapeEdit(long selectObjectRef, int cmdType, SelectRectF selectRectF);
}

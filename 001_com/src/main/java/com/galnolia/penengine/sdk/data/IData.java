/*
 * Properties shared by curve, text, bitmap and attachment items: state, id, type, angle, and draw
 * and save bounds.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.edit.DataType;

public interface IData {
    DataState getState();

    int getDataId();

    DataType getType();

    float getRotateAngle();

    RectF getDrawRect();

    RectF getSaveRect();
}

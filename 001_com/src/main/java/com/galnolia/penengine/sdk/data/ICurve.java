/*
 * A stroke item: pen type, alpha, color, saved width, saved points, and shape and table ids.
 */
package com.galnolia.penengine.sdk.data;

import java.util.List;

public interface ICurve extends IData{

    int getPenType();

    int getAlpha();

    int getCurveColor();

    float getCurveSaveWidth();

    List<? extends IPoint> getSavePoints();

    int getShapeId();

    int getTableId();

    int getTableType();
}

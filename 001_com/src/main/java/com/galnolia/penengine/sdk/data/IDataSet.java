/*
 * Item set split into curves, bitmaps and texts, with a combined list, a copy operation and
 * release.
 */
package com.galnolia.penengine.sdk.data;

import java.util.List;

public interface IDataSet {

    List<? extends ICurve> getCurveList();

    List<? extends IData> getBitmapList();

    List<? extends IData> getTextList();

    List<? extends IData> getAllData();

    IDataSet cloneData();

    void release();

}

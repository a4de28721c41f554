/*
 * Data holder that PointImportHelper fills with Gson: a list of strokes, each holding a list of
 * PointInfo2 entries that declare no fields.
 */
package com.galnolia.customer.bbk;

import java.util.ArrayList;

/**
 * 书写信息\笔迹
 */
public final class HandwritingInfo {

    public final ArrayList<HandwritingStroke> strokes = new ArrayList<>();

    /**
     * 笔划
     */
    public static final class HandwritingStroke {
        //笔划点
        public final ArrayList<PointInfo2> points = new ArrayList<>();
    }

    /**
     * 点位 PointInfo
     */
    public static final class PointInfo2 {
    }
}

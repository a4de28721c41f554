/*
 * Gson model for one stroke: the JSON key pointList fills a list of StrokePoint entries, which
 * declare no fields.
 */
package com.galnolia.customer.bbk;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔划，包含点位列表
 */
public final class PointListStroke {
    @SerializedName("pointList")
    private List<StrokePoint> pointList = new ArrayList<>();

    public final List<StrokePoint> getPointList() {
        return pointList;
    }

    public static final class StrokePoint {

    }
}

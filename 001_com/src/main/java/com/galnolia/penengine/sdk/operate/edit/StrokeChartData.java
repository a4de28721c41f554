/*
 * Ties a piece id to an array of line ids; the constructor keeps the array as given.
 */
package com.galnolia.penengine.sdk.operate.edit;

public class StrokeChartData {
    public int pieceId;
    /**
     * 线条id
     */
    public long[] vecIds;

    public StrokeChartData(int pieceId, long[] vecIds) {
        this.pieceId = pieceId;
        this.vecIds = vecIds;
    }
}

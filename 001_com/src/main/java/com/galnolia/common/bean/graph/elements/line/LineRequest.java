/*
 * Request bean for a line element. The base kind is "Line" and the type is "Edge", with
 * decorations defaulting to none at the start and arrow-head at the end. The points are stored as
 * one comma-separated string built from two points.
 */
package com.galnolia.common.bean.graph.elements.line;

import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.common.bean.graph.elements.base.ElementBeanBaseRequest;

public class LineRequest extends ElementBeanBaseRequest {
    private String startDecoration = "none";
    private String endDecoration = "arrow-head";
    private String points;

    public LineRequest() {
        super("Line");
        // The base constructor runs first, so this assignment replaces any type value it set.
        this.type = "Edge";
    }

    public void setEndDecoration(String endDecoration) {
        this.endDecoration = endDecoration;
    }

    /**
     * Writes start x, start y, end x and end y in that order, separated by commas. Each call
     * replaces the previous string, and both points must be non-null.
     */
    public void setPoints(RecognizePoint startTowPoint, RecognizePoint EndTowPoint) {
        points = new StringBuffer().
                append(startTowPoint.x).append(",").append(startTowPoint.y).
                append(",").append(EndTowPoint.x).append(",").append(EndTowPoint.y).toString();
    }

    public void setStartDecoration(String startDecoration) {
        this.startDecoration = startDecoration;
    }
}

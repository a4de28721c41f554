package com.dordabex.paintview.core;

/**
 * 预测点 assit for prediction point.
 */
public class EstimatePoint {
    /**
     * Holds the predicted point returned by getEstimatedPoint. getEstimatedPoints reads only
     * touchPoint.
     */
    public TouchPoint touchPoint = new TouchPoint();
    public double acoeX = .0;
    public double acoeY = .0;
}

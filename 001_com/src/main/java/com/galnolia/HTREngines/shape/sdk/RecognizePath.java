/*
 * Holds one stroke as a list of RecognizePoint samples with a stroke id and a long id. It turns
 * the points into a smoothed Android Path for drawing, computes their bounding box, shifts them in
 * place and makes deep copies.
 */
package com.galnolia.HTREngines.shape.sdk;

import android.graphics.Path;
import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One stroke: its points, plus an optional prebuilt Path that is used only when there are no
 * points. The Path is not serializable, so it is not written with the stroke.
 */
public class RecognizePath implements Serializable {
    public static final long serialVersionUID = -5450904500938336880L;
    public transient Path path;
    public ArrayList<RecognizePoint> mPoints = new ArrayList<RecognizePoint>();
    public int strokeId = -1;
    public long mId;

    /**
     * Keeps the given list itself rather than a copy, so later changes made by the caller show up
     * in this stroke.
     */
    public RecognizePath(ArrayList<RecognizePoint> points, int strokeId, long id){
        mPoints = points;
        this.strokeId = strokeId;
        this.mId = id;
    }

    /**
     * Starts with an empty list, strokeId -1 and mId 0.
     */
    public RecognizePath() {
        mPoints = new ArrayList<RecognizePoint>();
        strokeId = -1;
    }

    /**
     * Replaces the current list with the given one instead of appending to it, and the list stays
     * shared with the caller.
     */
    public void addAllPoints(ArrayList<RecognizePoint> points) {
        mPoints = points;
    }

    public void addPoint(RecognizePoint point) {
        mPoints.add(point);
    }

    /**
     * Empties the list in place, so anyone holding the same list sees it emptied; a null list is
     * left null.
     */
    public void clear() {
        if (mPoints != null && mPoints.size() > 0)
            mPoints.clear();
    }

    /**
     * An index at or past the end returns a fresh default point at (0,0) with the up action
     * instead of throwing; with size 3, get(5) gives a new point. A negative index still reaches
     * mPoints.get and throws.
     */
    public RecognizePoint get(int position) {
        if (mPoints.size() > position)
            return mPoints.get(position);
        return new RecognizePoint();
    }

    /**
     * When points exist, a new Path is built on each call, so repeated calls allocate; with no
     * points the stored path, which may be null, is returned.
     */
    public Path getPath(){
        if (mPoints.size() != 0) {
            return obtDrawPath();
        } else {
            return path;
        }
    }


    public ArrayList<RecognizePoint> getPoints() {
        return mPoints;
    }

    /**
     * Starts the rectangle at the first point and unions in each later one, returning null when
     * there are no points; points (1,5) and (4,2) give left 1, top 2, right 4, bottom 5.
     */
    public RectF getRectF() {
        RectF rectF = null;
        for (int i = 0; i < mPoints.size(); i++) {
            RecognizePoint p = mPoints.get(i);
            if (rectF == null)
                rectF = new RectF(p.x, p.y, p.x, p.y);
            else
                rectF.union(p.x, p.y);
        }
        return rectF;
    }

    public int getStrokeId() {
        return strokeId;
    }

    public long getmId() {
        return mId;
    }

    /**
     * Treats a null list as empty.
     */
    public boolean isEmpty() {
        return mPoints == null || mPoints.size() == 0;
    }

    /**
     * Smooths the samples with quadratic curves that use each sample as a control point and end at
     * the midpoint to the next one, with the final curve ending on the last point. For A(0,0),
     * B(2,0), C(2,2) this gives moveTo(0,0), quadTo(0,0,1,0), then quadTo(2,0,2,2); a single point
     * gives only a moveTo.
     */
    public Path obtDrawPath() {

        // A local Path, separate from the path field.
        Path path = new Path();
        float prePreX = 0.0f;
        float prePreY = 0.0f;
        for (int i = 0; i < mPoints.size(); i++) {
            RecognizePoint point = mPoints.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else if (i == mPoints.size() - 1) {
                path.quadTo(prePreX, prePreY, point.x, point.y);
            } else {
                path.quadTo(prePreX, prePreY, (point.x + prePreX) / 2, (point.y + prePreY) / 2);
            }
            // The current point becomes the control point for the next segment.
            prePreX = point.x;
            prePreY = point.y;
        }
        return path;
    }

    /**
     * Shifts every point in place; the stored path field is not moved.
     */
    public void setOffset(float dx, float dy) {
        for (RecognizePoint point : mPoints) {
            point.offset(dx, dy);
        }
    }

    public void setPath(Path path) {
        this.path = path;
    }


    public void setPoints(ArrayList<RecognizePoint> points) {
        this.mPoints = points;
    }

    public void setStrokeId(int strokeId) {
        this.strokeId = strokeId;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }


    /**
     * Returns 0 for a null list.
     */
    public int size() {
        return mPoints == null ? 0 : mPoints.size();
    }

    /**
     * Deep copy: each point is cloned and any path is copied, so the clone can be offset or
     * cleared without touching this stroke.
     */
    @Override
    public RecognizePath clone(){
        RecognizePath recognizePath = new RecognizePath();
        recognizePath.mPoints = new ArrayList<>();
        for(RecognizePoint point : mPoints){
            recognizePath.mPoints.add(point.clone());
        }
        if(path != null){
            recognizePath.path = new Path(path);
        }
        recognizePath.mId = mId;
        recognizePath.strokeId = strokeId;
        return recognizePath;
    }
}

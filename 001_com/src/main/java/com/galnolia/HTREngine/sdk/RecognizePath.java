/*
 * Stores one stroke as an ordered list of RecognizePoint, together with a stroke id, a separate id
 * and an action type. It builds an Android Path from the points by smoothing them with quadratic
 * curves. setMatrix transforms that curve and writes it back into the points, so the geometry
 * lives in mPoints, while a Path given through setPath is transformed alongside. Transient fields
 * (path, both extensions, the shape points and the extra data) are not serialized and come back
 * null after deserialization.
 */
package com.galnolia.HTREngine.sdk;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.galnolia.common.enum2.PathActionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：路径对象，由很多个点组成
 */
public class RecognizePath implements Serializable, Cloneable {

    /**
     * Fixed so serialized strokes stay readable as the class changes; altering it makes older
     * streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5450904500938336880L;
    /**
     * -1 means no stroke id has been assigned.
     */
    private long strokeId;
    protected long mId;
    @Deprecated
    public ArrayList<RecognizePoint> mPoints;
    protected transient Path path;
    private PathActionType pathActionType;
    public RecognizePath() {
        mPoints = new ArrayList<>();
        strokeId = -1;
        pathActionType = PathActionType.PATH;
    }

    /**
     * Copies the element references into a new list, so later adds or removes on temp do not
     * affect this path, though the RecognizePoint objects stay shared.
     */
    public RecognizePath(final ArrayList<RecognizePoint> temp, final long strokeId, final long id) {
        mPoints = new ArrayList<>();
        this.strokeId = -1;
        pathActionType = PathActionType.PATH;
        mPoints.clear();
        mPoints.addAll(temp);
        this.strokeId = strokeId;
        this.mId = id;
    }

    /**
     * Uses temp itself as the point list, so later changes to temp show up here.
     */
    public RecognizePath(ArrayList<RecognizePoint> temp) {
        mPoints = new ArrayList<>();
        strokeId = -1;
        pathActionType = PathActionType.PATH;
        mPoints = temp;
    }

    public long getStrokeIdLong() {
        return this.strokeId;
    }

    /**
     * Narrows to int by dropping the high 32 bits; 4294967297L (2^32 + 1) returns 1, and the
     * default -1 stays -1.
     */
    public int getStrokeId() {
        return (int) this.strokeId;
    }

    protected transient RecognizeShapeExt recognizeShapeExt;

    public RecognizeShapeExt getRecognizeShapeExt() {
        return recognizeShapeExt;
    }

    public void setRecognizeShapeExt(RecognizeShapeExt recognizeShapeExt) {
        this.recognizeShapeExt = recognizeShapeExt;
    }

    private transient RecognizePathExt recognizePathExt;

    public RecognizePathExt getRecognizePathExt() {
        return recognizePathExt;
    }

    public void setRecognizePathExt(RecognizePathExt recognizePathExt) {
        this.recognizePathExt = recognizePathExt;
    }

    private transient List<RecognizePoint> shapePointList;

    /**
     * Created on first use and again after deserialization, because the field is transient.
     */
    public List<RecognizePoint> getShapePointList() {
        if (this.shapePointList == null) {
            this.shapePointList = new ArrayList<>();
        }
        return this.shapePointList;
    }

    public void setStrokeId(long strokeId) {
        this.strokeId = strokeId;
    }

    /**
     * Moves every point in place to equal arc-length steps along path, overwriting only x and y;
     * time, pressure, action and the point count are kept.
     */
    private void pathMeasure(Path path){
        PathMeasure measure = new PathMeasure(path, false);
        float f1[] = new float[2];
        // 获取点坐标
        int number = mPoints.size();
        float x_;
        float y_;
        for (int numberIndex = 0; numberIndex < number; numberIndex++) {
            // Needs two points or more; setMatrix maps a single point itself. With 3 points on a
            // length-10 path the samples fall at 0, 5 and 10.
            measure.getPosTan(measure.getLength() * numberIndex / (number - 1), f1, null);
            x_ = f1[0];
            y_ = f1[1];
            mPoints.get(numberIndex).x = x_;
            mPoints.get(numberIndex).y = y_;
        }
    }

    /**
     * The curve is rebuilt and transformed before the points change, because pathMeasure
     * overwrites them. Under the identity matrix, (0,0),(1,0),(10,0) give a curve of length 10 and
     * become (0,0),(5,0),(10,0), so the points end evenly spaced, not at their old relative
     * positions.
     */
    public void setMatrix(Matrix matrix) {
        Path obtPath = obtDrawPath();
        obtPath.transform(matrix);
        // An empty list takes the else branch, where the loop in pathMeasure runs zero times.
        if (mPoints.size() == 1) {
            RecognizePoint single = mPoints.get(0);
            float[] pt = {single.x, single.y};
            matrix.mapPoints(pt);
            single.x = pt[0];
            single.y = pt[1];
        } else {
            pathMeasure(obtPath);
        }
        // The Path from setPath gets the same matrix so it stays aligned with the rewritten
        // points.
        if (path != null) {
            path.transform(matrix);
        }
    }

    /**
     * 已经废弃
     */
    @Deprecated
    public void setOffset(float x, float y){
        // Only accumulates each point's offsetX and offsetY; x and y are unchanged.
        for (RecognizePoint p : mPoints) {
            p.setOffset(x,y);
        }
    }


    /**
     * Replaces the list with temp rather than appending to it; the list is then shared with the
     * caller.
     */
    public void addAllPoints(final ArrayList<RecognizePoint> temp) {
        mPoints = temp;
    }

    public void addPoint(RecognizePoint point) {
        mPoints.add(point);
    }

    public void clear() {
        if (mPoints != null && !mPoints.isEmpty()) {
            mPoints.clear();
        }
    }

    /**
     * An index at or past the end returns a new point at (0,0) with t 0 and ACTION_UP. A negative
     * index still reaches ArrayList.get and throws.
     */
    public RecognizePoint get(int location) {
        if (mPoints.size() > location)
            return mPoints.get(location);
        return new RecognizePoint();
    }

    /**
     * Returns null for an empty list, and a zero-size rectangle for one point. Each further point
     * grows it with union: (2,3) then (5,1) give left 2, top 1, right 5, bottom 3.
     */
    public RectF getRectF() {
        RectF rectf = null;
        for (int index = 0; index < mPoints.size(); index++) {
            RecognizePoint currentPosition = mPoints.get(index);
            if (rectf == null) {
                rectf = new RectF(currentPosition.x, currentPosition.y,
                        currentPosition.x, currentPosition.y);
            } else {
                rectf.union(currentPosition.x, currentPosition.y);
            }
        }
        return rectf;
    }

    public long getId() {
        return mId;
    }

    /**
     * Narrows mId to int the same way getStrokeId does.
     */
    public int getIdInt() {
        return (int) mId;
    }

    /**
     * 已经废弃，请使用RecognizePath.getId()获取
     */
    @Deprecated
    public long getmId() {
        return getId();
    }

    /**
     * Interior points act as control points, and the curve runs through the midpoints between
     * neighbours, ending exactly on the last point. (0,0),(10,0),(20,10) give moveTo(0,0),
     * quadTo(0,0,5,0), quadTo(10,0,20,10). A new Path is built on each call, so changing it never
     * touches mPoints.
     */
    public Path obtDrawPath() {
        Path drawPath = new Path();
        float perX = 0;
        float perY = 0;
        for (int index = 0; index < mPoints.size(); index++){
            RecognizePoint p = mPoints.get(index);
            if (index == 0) {
                drawPath.moveTo(p.x, p.y);
            } else if (index == mPoints.size() - 1) {
                drawPath.quadTo(perX, perY, p.x, p.y);
            } else {
                float midX = (perX + p.x) / 2;
                float midY = (perY + p.y) / 2;
                drawPath.quadTo(perX, perY, midX, midY);
            }
            perX = p.x;
            perY = p.y;
        }
        return drawPath;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public PathActionType getPathActionType() {
        return pathActionType;
    }
    /**
     * Same as addAllPoints: the caller's list becomes the point list.
     */
    public void setPoints(ArrayList<RecognizePoint> points){
        mPoints = points;
    }

    /**
     * Returns this so calls can be chained.
     */
    public RecognizePath setPathActionType(PathActionType pathActionType) {
        this.pathActionType = pathActionType;
        return this;
    }
    /**
     * Both isEmpty and size treat a null list as empty.
     */
    public boolean isEmpty() {
        return mPoints == null || mPoints.size() == 0;
    }
    public int size() {
        return mPoints == null ? 0 : mPoints.size();
    }
    public void setId(long mId) {
        this.mId = mId;
    }

    /**
     * 已经废弃，请使用RecognizePath.setId()设置
     */
    @Deprecated
    public void setmId(long mId) {
        setId(mId);
    }
    public ArrayList<RecognizePoint> getPoints() {
        return mPoints;
    }

    /**
     * Builds the copy through the default constructor, not super.clone. recognizePathExt and
     * shapePointList are not carried over, and the extra-data map is copied while its keys and
     * values are shared.
     */
    @Override
    public RecognizePath clone() {
        RecognizePath clonePath = new RecognizePath();
        clonePath.mPoints = new ArrayList<>();
        // Each point is cloned, so moving points in the copy leaves this path unchanged.
        for(RecognizePoint point : mPoints){
            clonePath.mPoints.add(point.clone());
        }
        if (this.path != null) {
            clonePath.path = new Path(this.path);
        }
        if (recognizeShapeExt != null) {
            clonePath.recognizeShapeExt = recognizeShapeExt.clone();
        }
        clonePath.mId = this.mId;
        clonePath.strokeId = this.strokeId;
        clonePath.pathActionType = this.pathActionType;
        if (this.mExtraData != null) {
            clonePath.mExtraData = new HashMap<>(this.mExtraData);
        }
        return clonePath;
    }

    /**
     * volatile, so the double-checked creation in getExtraData publishes a fully built map to
     * other threads.
     */
    private transient volatile Map<Object,Object> mExtraData;
    public boolean isEmptyExtraData(){
        return mExtraData == null || mExtraData.isEmpty();
    }
    /**
     * 获取扩展数据，首次调用时创建
     */
    public Map<Object,Object> getExtraData(){
        // Checked again under the lock so that two racing threads create only one map.
        if (mExtraData == null) {
            synchronized (this) {
                if (mExtraData == null) {
                    mExtraData = new HashMap<>();
                }
            }
        }
        return mExtraData;
    }
}

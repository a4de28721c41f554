/*
 * Turns a comma-separated recognizer result into a gesture object that carries a type, an optional
 * center point and an Android Path. parseGesture reads the leading type number, picks a subclass,
 * and passes the split values plus destWidth to that subclass's parseData. parseData fills path,
 * and for some kinds centerPosition, using scaleCoordinate. gestureType and the raw string are
 * stored only after parseData succeeds, so an object returned by parseGesture always has both set.
 * The getters hand out copies of the center and the path, so callers can change them without
 * altering the stored values.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;
import android.graphics.PointF;

import unnamed.FileLogHelper;

public abstract class GestureData {

    /**
     * Stays UNKNOWN until parseGesture succeeds; a result whose type is UNKNOWN is never built
     * into an object.
     */
    public int gestureType = GestureType.UNKNOWN;
    public PointF centerPosition;
    public Path path;
    public String strResult;

    /**
     * Numeric codes that appear as the first comma-separated value of a result string;
     * parseGesture switches on them.
     */
    public static class GestureType {
        public static final int UNKNOWN = 0;
        public static final int ERASER_RECT = 1;
        public static final int SELECT_CIRCLE = 2;
        public static final int INSERT_SPACE_LINE_DOWN = 3;
        public static final int INSERT_SPACE_LINE_UP = 4;
        public static final int INSERT_TEXT_LINE_DOWN = 5;
        public static final int INSERT_TEXT_LINE_UP = 6;
        public static final int KEY_ENTER = 7;
        public static final int KEY_TAB = 8;
        public static final int SELECT_RECT = 9;
        public static final int SELECT_CURVE = 10;
        public static final int SELECT_LINE = 11;
        public static final int SELECT_CONCENTRICCIRCLE = 12;
    }

    /**
     * get the center position site
     */
    public PointF getCenterPosition() {
        // Null when the subclass never set a center, which is the case for GestureEraserData and
        // for GestureSelectData in polyline mode.
        if (centerPosition == null) {
            return null;
        }
        // Returns a new PointF, so changes made by the caller do not move the stored center.
        return new PointF(centerPosition.x, centerPosition.y);
    }

    public int getGestureType() {
        return gestureType;
    }

    public Path getPathResult() {
        if (path == null) {
            return null;
        }
        // Path's copy constructor gives the caller an independent path.
        return new Path(path);
    }

    public String getStrResult() {
        return strResult;
    }

    /**
     * Every subclass routes each coordinate through this helper, so changing it rescales every
     * parsed path and center.
     */
    public static float scaleCoordinate(float coordinate, float scaleVa) {
        return FileLogHelper.scaleAndOffset(scaleVa, 0f, coordinate, 0f);
    }

    /**
     * destWidth is passed to parseData as scaleVa. Example: "8,10,20,30,40,50,60" splits into
     * seven values. Type 8 picks GestureKeyData, which needs six values after the type and
     * succeeds, so the object comes back with type KEY_TAB.
     */
    public static GestureData parseGesture(String strResult, float originWidth, float destWidth) {
        int type = GestureType.UNKNOWN;
        GestureData gestureData = null;
        String[] values = strResult.split(",");
        // This parse sits outside the try, so a non-numeric or empty first value throws
        // NumberFormatException to the caller, while parse errors inside the try are logged and
        // give null.
        type = Integer.parseInt(values[0]);

        if (type == GestureType.UNKNOWN) {
            return null;
        }

        try {
            switch (type) {
                case GestureType.ERASER_RECT: {
                    gestureData = new GestureEraserData();
                    break;
                }
                // Circle, concentric-circle, curve and line selections all use polyline mode
                // (circleMode false) and read the values as a run of x,y pairs; only SELECT_RECT
                // takes the four-corner branch.
                case GestureType.SELECT_CIRCLE: {
                    gestureData = new GestureSelectData(false, true);
                    break;
                }
                case GestureType.SELECT_CONCENTRICCIRCLE: {
                    gestureData = new GestureSelectData(false, true);
                    break;
                }
                case GestureType.SELECT_RECT: {
                    gestureData = new GestureSelectData(false, false);
                    break;
                }
                case GestureType.SELECT_CURVE: {
                    gestureData = new GestureSelectData(false, true);
                    break;
                }
                case GestureType.SELECT_LINE: {
                    gestureData = new GestureSelectData(false, true);
                    break;
                }
                case GestureType.INSERT_SPACE_LINE_DOWN:
                case GestureType.INSERT_SPACE_LINE_UP: {
                    gestureData = new GestureInsertSpaceData();
                    break;
                }
                case GestureType.INSERT_TEXT_LINE_DOWN:
                case GestureType.INSERT_TEXT_LINE_UP: {
                    gestureData = new GestureInsertTextData();
                    break;
                }
                case GestureType.KEY_ENTER:
                case GestureType.KEY_TAB: {
                    gestureData = new GestureKeyData();
                    break;
                }
                // Codes outside the table leave gestureData null, and that null is returned
                // unchanged.
                default:
                    break;
            }

            if (gestureData != null) {
                // A false from parseData, meaning too few values, drops the object, so callers
                // never receive a half-filled gesture.
                if (gestureData.parseData(values, destWidth)) {
                    gestureData.gestureType = type;
                    gestureData.setStrResult(strResult);
                } else {
                    gestureData = null;
                }
            }

        } catch (Exception e) {
            LogUtils.e("GestureData", "parsePath has error：" + e.getMessage());
            return null;
        }

        return gestureData;
    }

    public void setStrResult(String strResult) {
        this.strResult = strResult;
    }

    /**
     * Parses the split gesture values, scaling each coordinate by scaleVa.
     */
    public abstract boolean parseData(String[] points, float scaleVa);
}

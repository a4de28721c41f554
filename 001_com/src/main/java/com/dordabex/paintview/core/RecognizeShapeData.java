/*
 * Turns a comma-separated recognition result into a drawable shape. The first field is a numeric
 * type code and the rest are geometry numbers. parseShape picks a subclass by code, gives line and
 * parabola shapes their arrow sizes, and lets the subclass fill its geometry through parasResult.
 * Only after that succeeds does it record the type code and the original string; the arrow
 * subclasses later read that code to choose arrowheads.
 */
package com.dordabex.paintview.core;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

import unnamed.FileLogHelper;

public abstract class RecognizeShapeData {
    public ArrayList<TouchPoint> points;
    public String strResult;
    /**
     * Identity by default. The line, heart, parabola and polygon shapes apply it as the last
     * transform in getPathResult, so changing it after parsing still moves the drawn path.
     */
    public Matrix matrix = new Matrix();
    public short recognCurveType = CurveType.CURVE_TYPE_UNKNOWN;

    /**
     * Hands offset and value to FileLogHelper.scaleAndOffset with 0 for the other two arguments.
     * Every coordinate and radius parsed by the heart, line, parabola and polygon shapes passes
     * through here; angles and rotation degrees do not.
     */
    public static float scaleValue(float value, float offset) {
        return FileLogHelper.scaleAndOffset(offset, 0.0F, value, 0.0F);
    }

    public static boolean isClose(short type) {
        switch(type) {
            case 2:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 21:
            case 22:
            case 23:
            case 24:
                return true;
            case 3:
            case 5:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            default:
                return false;
        }
    }

    /**
     * Returns null for code 0, for codes outside the switch, and when parsing throws inside the
     * try.
     */
    public static RecognizeShapeData parseShape(String shape, float arrowHeight, float offsetY) {
        String[] vec = shape.split(",");
        // This parse runs before the try, so a non-numeric type field throws NumberFormatException
        // to the caller instead of giving null.
        int type = Integer.parseInt(vec[0]);
        if (type == 0) {
            return null;
        } else {
            try {
                RecognizeShapeData recognizeShape = null;
                RecognizeShapeWithArrowData arrowShape;
                switch(type) {
                    case 1:
                    case 15:
                    case 16:
                    case 17:
                        // For arrowHeight 10.5 the half-width becomes (int)10.5 = 10 and the head
                        // length becomes (int)31.5 = 31. Below 1 the half-width truncates to 0,
                        // which setArrowBottom ignores, so the default 15 stays.
                        arrowShape = new RecognizeShapeLineData();
                        arrowShape.setArrowBottom((int)arrowHeight);
                        arrowShape.setArrowHeight((int)(3.0F * arrowHeight));
                        recognizeShape = arrowShape;
                        break;
                    case 2:
                        recognizeShape = new RecognizeShapeCircleData();
                        break;
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 23:
                    case 24:
                        recognizeShape = new RecognizeShapePolygonData();
                        break;
                    case 5:
                        recognizeShape = new RecognizeShapeCurveData();
                        break;
                    case 14:
                    case 18:
                    case 19:
                    case 20:
                        arrowShape = new RecognizeShapeParabolaData();
                        arrowShape.setArrowBottom((int)arrowHeight);
                        arrowShape.setArrowHeight((int)(3.0F * arrowHeight));
                        recognizeShape = arrowShape;
                        break;
                    case 21:
                        recognizeShape = new RecognizeShapeHeartData();
                        break;
                    case 22:
                        recognizeShape = new RecognizeShapeCloudData();
                        break;
                    default:
                        recognizeShape = null;
                        break;
                }

                // A subclass whose parse returns false is still returned, with recognCurveType
                // left at 0 and strResult null.
                if (recognizeShape != null && recognizeShape.parasResult(vec, offsetY)) {
                    recognizeShape.setRecognCurveType(Short.parseShort(vec[0]));
                    recognizeShape.setStrResult(shape);
                }

                return recognizeShape;
            } catch (Exception e) {
                LogUtils.e("RecognizeShapeDate", "parsePath has error：" + e.getMessage());
                return null;
            }
        }
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public ArrayList<TouchPoint> getPoints() {
        return this.points;
    }

    public short getRecognCurveType() {
        return this.recognCurveType;
    }

    public String getStrResult() {
        return this.strResult;
    }

    public abstract Path getPathResult();

    public abstract boolean parasResult(String[] vec, float offsetY);

    /**
     * Keeps the given reference, so later edits to that Matrix affect paths built afterwards.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Stores a new list, so later changes to the caller's list do not show here, although the
     * TouchPoint objects are shared. Null becomes an empty list.
     */
    public void setPoints(ArrayList<TouchPoint> points) {
        if (points == null) {
            this.points = new ArrayList<>();
        } else {
            this.points = new ArrayList<>(points);
        }

    }

    public void setRecognCurveType(short recognCurveType) {
        this.recognCurveType = recognCurveType;
    }

    public void setStrResult(String strResult) {
        this.strResult = strResult;
    }

    /**
     * Type codes matching the first result field. parseShape and isClose switch on the same raw
     * numbers.
     */
    public static class CurveType {
        public static final short CURVE_TYPE_CIRCLE = 2;
        public static final short CURVE_TYPE_CLOUD = 22;
        public static final short CURVE_TYPE_CURVE = 5;
        public static final short CURVE_TYPE_DIAMOND = 9;
        public static final short CURVE_TYPE_EQUILATERAL_TRIANGLE = 11;
        public static final short CURVE_TYPE_HEART = 21;
        public static final short CURVE_TYPE_ISOSCELES_TRIANGLE = 10;
        public static final short CURVE_TYPE_LINE = 1;
        public static final short CURVE_TYPE_LINE_END_ARROW = 16;
        public static final short CURVE_TYPE_LINE_STARTEND_ARROW = 17;
        public static final short CURVE_TYPE_LINE_START_ARROW = 15;
        public static final short CURVE_TYPE_PARABOLA = 14;
        public static final short CURVE_TYPE_PARABOLA_END_ARROW = 19;
        public static final short CURVE_TYPE_PARABOLA_STARTEND_ARROW = 20;
        public static final short CURVE_TYPE_PARABOLA_START_ARROW = 18;
        public static final short CURVE_TYPE_PARALLELOGRAM = 7;
        public static final short CURVE_TYPE_PENTAGON = 13;
        public static final short CURVE_TYPE_PENTAGRAM = 12;
        public static final short CURVE_TYPE_POLYGON = 4;
        public static final short CURVE_TYPE_POLYLINE = 3;
        public static final short CURVE_TYPE_QUADRILATERAL = 23;
        public static final short CURVE_TYPE_RECTANGLE = 6;
        public static final short CURVE_TYPE_TRAPEZOID = 8;
        public static final short CURVE_TYPE_TRIANGLE = 24;
        public static final short CURVE_TYPE_UNKNOWN = 0;

        public CurveType() {
        }
    }
}

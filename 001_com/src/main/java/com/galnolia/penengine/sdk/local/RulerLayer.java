/*
 * Draws a ruler band made of two parallel edge lines with tick marks, placed on the canvas by a
 * matrix of rotation about a center followed by translation. initFromViewData sets colours and
 * sizes and rebuilds that matrix. applyOperatorData then adds incremental rotations and offsets to
 * it. drawRuler intersects the transformed edge lines with the canvas borders and maps those
 * points back into ruler space to find the visible x span. It draws only that span, padded and
 * aligned to the ten-tick grid, and during a rotation (type 2) it also prints the folded angle as
 * text.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.galnolia.penengine.sdk.operate.canvas.RulerOperatorData;
import com.galnolia.penengine.sdk.operate.canvas.RulerViewData;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 尺子图层绘制
 */
public class RulerLayer {

    public PointF centerPoint = new PointF();   //尺子中心点
    /**
     * Distance between the two edge lines. It also serves as the margin around the canvas when
     * keeping intersection points in drawRuler.
     */
    public float boildLineSpacing = 200.0f;        //尺子中间太线高度
    /**
     * Must be positive before drawRuler, because the tick loop advances only by this step; it is
     * zero until initFromViewData sets it.
     */
    public float markLineSpacing;   //刻度线间距
    public float markLineLenMax;       //格子线身最长长度
    public float markLineLenMid;   //格子线身中长度
    public float markLineLenMin;   //格子线身最短长度

    public Paint markLinePaint;    //格子线画笔
    public Paint boildLinePaint;   //尺子宽度线画笔
    public Paint angleTextPaint;   //角度文本画笔
    public Paint backgroundPaint = new Paint();   //尺子背景画笔
    /**
     * Maps ruler space to canvas space, where the ruler is horizontal and centred on
     * centerPoint.y.
     */
    public Matrix matrix = new Matrix();
    /**
     * Running total in degrees, used only for the angle text; the matrix holds the actual
     * rotation.
     */
    public float rotateAngle;      //旋转角度
    public int operatorType = 0;      //标记当前操作的类型，2 为旋转

    public int canvasWidth;    //画布宽度
    public int canvasHeight;   //画布高度
    public PointF angleCenterPoint = new PointF(); //旋转中心点，用于展示角度文本时，展示在哪个位置显示旋转角度

    /**
     * Scratch lists, cleared and refilled on every drawRuler call.
     */
    public List<PointF> visiblePoints = new ArrayList<>();
    public List<PointF> mappedPoints = new ArrayList<>();
    public Matrix inverseMatrix = new Matrix();
    public float minVisibleX;
    public float maxVisibleX;



    public RulerLayer() {
        markLinePaint = new Paint();
        markLinePaint.setAntiAlias(true);
        markLinePaint.setStyle(Paint.Style.STROKE);

        angleTextPaint = new Paint();
        angleTextPaint.setTextSize(50f); // 设置文本大小
        angleTextPaint.setAntiAlias(true); // 设置抗锯齿
        angleTextPaint.setTextAlign(Paint.Align.CENTER); // 设置文本对齐方式为中心对齐

        boildLinePaint = new Paint();
        boildLinePaint.setAntiAlias(true);
        boildLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Calculates the intersection point of two lines.
     * The first line is defined by two points, the second by two coordinate pairs.
     *
     * @param p1 The first point for line 1.
     * @param p2 The second point for line 1.
     * @param x3 The x coordinate of the first point for line 2.
     * @param y3 The y coordinate of the first point for line 2.
     * @param x4 The x coordinate of the second point for line 2.
     * @param y4 The y coordinate of the second point for line 2.
     * @return A PointF representing the intersection point of the two lines,
     *         or null if the lines are parallel or overlapping.
     */
    public static PointF intersectLines(PointF p1, PointF p2, float x3, float y3, float x4, float y4) {
        // Intersects the infinite lines through the points, not segments. For example, the line
        // through (0,0) and (10,10) and the line through (0,5) and (10,5) give denominator −100,
        // c1 0 and c2 −50, so the result is (5,5).
        float x1 = p1.x, y1 = p1.y;
        float x2 = p2.x, y2 = p2.y;

        float a1 = x1 - x2;
        float b1 = y1 - y2;
        float a2 = x3 - x4;
        float b2 = y3 - y4;
        float denominator = a1 * b2 - b1 * a2;
        // Only an exact zero is rejected; nearly parallel lines yield huge coordinates, which
        // drawRuler's bounds check then drops.
        if (denominator == 0) {
            return null; // parallel lines or same lines
        }
        float c1 = x1 * y2 - y1 * x2;
        float c2 = x3 * y4 - y3 * x4;
        float x = (c1 * a2 - a1 * c2) / denominator;
        float y = (c1 * b2 - b1 * c2) / denominator;
        return new PointF(x, y);
    }


    /**
     * 应用操作数据
     *
     * @param data 操作数据
     */
    public void applyOperatorData(RulerOperatorData data) {
        // Post-concatenation applies the rotation about the data's center in canvas space after
        // the existing transform. The offset is added for every operation type, not only for
        // rotations.
        operatorType = data.getType();
        if (operatorType == 2) {
            PointF core = data.getCenterPoint();
            rotateAngle += data.getRotateAngle();
            matrix.postRotate(data.getRotateAngle(), core.x, core.y);
            angleCenterPoint = data.getAngleCenterPoint();
        }
        matrix.postTranslate(data.getOffsetX(), data.getOffsetY());
    }

    /**
     * 绘制尺子
     *
     * @param canvas 画布
     */
    public void drawRuler(Canvas canvas) {
        LogUtil.d("RulerLayer", "drawRulerWithMatrix: ");
        // The canvas size is refreshed on every draw, so the edge lines always span the current
        // width.
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        PointF[] topLine = new PointF[2];
        topLine[0] = new PointF(0, centerPoint.y - boildLineSpacing / 2);
        topLine[1] = new PointF(canvasWidth, centerPoint.y - boildLineSpacing / 2);

        PointF[] bottomLine = new PointF[2];
        bottomLine[0] = new PointF(0, centerPoint.y + boildLineSpacing / 2);
        bottomLine[1] = new PointF(canvasWidth, centerPoint.y + boildLineSpacing / 2);

        float[] topLineTmp = new float[4];
        topLineTmp[0] = topLine[0].x;
        topLineTmp[1] = topLine[0].y;
        topLineTmp[2] = topLine[1].x;
        topLineTmp[3] = topLine[1].y;
        // The edge lines are mapped into canvas space so they can be intersected with the canvas
        // borders.
        matrix.mapPoints(topLineTmp);
        PointF topCorner1 = new PointF(topLineTmp[0], topLineTmp[1]);
        PointF topCorner2 = new PointF(topLineTmp[2], topLineTmp[3]);

        float[] bottomLineTmp = new float[4];
        bottomLineTmp[0] = bottomLine[0].x;
        bottomLineTmp[1] = bottomLine[0].y;
        bottomLineTmp[2] = bottomLine[1].x;
        bottomLineTmp[3] = bottomLine[1].y;
        matrix.mapPoints(bottomLineTmp);
        PointF bottomCorner1 = new PointF(bottomLineTmp[0], bottomLineTmp[1]);
        PointF bottomCorner2 = new PointF(bottomLineTmp[2], bottomLineTmp[3]);


        // Each edge line is tested against all four borders; parallel pairs give null. For an
        // unrotated ruler, only the left and right border hits exist.
        PointF[] view = new PointF[8]; //view的四个边和尺子的上下两条线的交点
        view[0] = intersectLines(topCorner1, topCorner2, 0, 0, canvasWidth, 0);
        view[1] = intersectLines(topCorner1, topCorner2, 0, 0, 0, canvasHeight);
        view[2] = intersectLines(topCorner1, topCorner2, canvasWidth, 0, canvasWidth, canvasHeight);
        view[3] = intersectLines(topCorner1, topCorner2, 0, canvasHeight, canvasWidth, canvasHeight);

        view[4] = intersectLines(bottomCorner1, bottomCorner2, 0, 0, canvasWidth, 0);
        view[5] = intersectLines(bottomCorner1, bottomCorner2, 0, 0, 0, canvasHeight);
        view[6] = intersectLines(bottomCorner1, bottomCorner2, canvasWidth, 0, canvasWidth, canvasHeight);
        view[7] = intersectLines(bottomCorner1, bottomCorner2, 0, canvasHeight, canvasWidth, canvasHeight);

        visiblePoints.clear();

        for (int i = 0; i < view.length; i++) {
            PointF viewPoint = view[i];
            if (viewPoint == null) continue;
            int x = (int) viewPoint.x;
            int y = (int) viewPoint.y;
            // Keeps hits within the canvas grown by boildLineSpacing on each side; coordinates are
            // truncated to int before the test.
            if ((float) x >= -boildLineSpacing && (float) x <= canvasWidth + boildLineSpacing && (float) y >= -boildLineSpacing && (float) y <= canvasHeight + boildLineSpacing)
                visiblePoints.add(viewPoint);
        }
        matrix.invert(inverseMatrix); // Precompute the inverse matrix


        mappedPoints.clear();

        for (PointF point : visiblePoints) {
            float[] pts = new float[]{point.x, point.y};
            inverseMatrix.mapPoints(pts); // Apply the inverse matrix
            mappedPoints.add(new PointF(pts[0], pts[1]));
        }

        // Both bounds start at 0, so the visible span always includes ruler-space x = 0.
        minVisibleX = 0f;
        maxVisibleX= 0f;

        for (int i = 0; i < mappedPoints.size(); i++) {
            float x = mappedPoints.get(i).x;

            if (x < minVisibleX) {
                minVisibleX = x;
            }
            if(x > maxVisibleX){
                maxVisibleX = x;
            }
        }
        canvas.save();

        // Draw the ruler with tick marks
        canvas.setMatrix(matrix);
        // Pads by one major step (ten spacings) and aligns left to centerPoint.x. For spacing 10,
        // center 500 and min −30: 530 % 100 = 30, so left = −30 − 70 − 100 = −200, exactly 700
        // from center.
        float left =   minVisibleX - ( markLineSpacing*10 - (centerPoint.x - minVisibleX) % (markLineSpacing*10) ) - markLineSpacing*10f;
        float right = maxVisibleX  +  (markLineSpacing*10 -(centerPoint.x - maxVisibleX) % (markLineSpacing*10)) + markLineSpacing*10f;
        float top = centerPoint.y  - boildLineSpacing / 2;
        float bottom = centerPoint.y + boildLineSpacing / 2;

        // The outline is drawn first; the background fill, shifted up by the outline's stroke
        // width, is drawn over it.
        canvas.drawRoundRect(left, top, right, bottom, 5, 5, boildLinePaint);
        canvas.drawRoundRect(left, top - boildLinePaint.getStrokeWidth(), right, bottom - boildLinePaint.getStrokeWidth(), 5, 5, backgroundPaint);

        //画刻度线
        int count = 0;
        float x = left;
        // x is recomputed after the loop test, so the last tick drawn is the first one at or
        // beyond right.
        while(x < right) {
            x = left + (count*markLineSpacing);
            float top2 = centerPoint.y - boildLineSpacing / 2;
            float bottom2 = centerPoint.y + boildLineSpacing / 2;
            // Counting starts at left, which is a multiple of ten spacings from centerPoint.x, so
            // long ticks fall on the center and every tenth tick after it, with mid ticks halfway
            // between.
            if(count % 10 == 0){
                canvas.drawLine(x, top2, x, top2 + markLineLenMax, markLinePaint);
                canvas.drawLine(x, bottom2, x, bottom2 - markLineLenMax, markLinePaint);
            }else if(count % 5 == 0){
                canvas.drawLine(x, top2, x, top2 + markLineLenMid, markLinePaint);
                canvas.drawLine(x, bottom2, x, bottom2 - markLineLenMid, markLinePaint);
            }else{
                canvas.drawLine(x, top2, x, top2+markLineLenMin, markLinePaint);
                canvas.drawLine(x, bottom2, x, bottom2 - markLineLenMin, markLinePaint);
            }
            count++;
        }
        canvas.restore();

        if(operatorType == 2){
            float showRotateAngle = this.rotateAngle;
            float x1 = angleCenterPoint.x;
            float y1 = angleCenterPoint.y;
            // Folds the total into 0–90° from horizontal. For example, 200.4 rounds to 200, which
            // is in (90,270), giving 180 − 200 = −20 and shown as 20°. −30 becomes 330 and then
            // 30°.
            int normalizedAngle = Math.round(showRotateAngle) % 360;
            normalizedAngle = (normalizedAngle + 360) % 360; // 确保角度在 [0, 360) 范围内

            // 计算最终角度
            if (normalizedAngle > 90 && normalizedAngle < 270) {
                normalizedAngle = 180 - normalizedAngle;
            } else if (normalizedAngle >= 270) {
                normalizedAngle = 360 - normalizedAngle;
            }

            // 绘制文本
            canvas.drawText(Math.abs(normalizedAngle) + "°", x1, y1, angleTextPaint);
        }
    }


    /**
     * Resets operatorType so no angle text shows until the next rotation, and rebuilds the matrix
     * from scratch instead of adding to it.
     */
    public void initFromViewData(RulerViewData viewData) {
        operatorType = 0;
        LogUtil.d("RulerLayer", "init: ");
        backgroundPaint.setColor(viewData.getBackgroundColor());
        backgroundPaint.setStyle(Paint.Style.FILL);

        angleTextPaint.setColor(viewData.getShowAngleColor());

        markLinePaint.setColor(viewData.getMarkLineColor());
        markLinePaint.setStrokeWidth(viewData.getMarkLineWidth());

        boildLinePaint.setColor(viewData.getBoildlineColor());
        boildLinePaint.setStrokeWidth(viewData.getBoildlineWidth());

        markLineSpacing = viewData.getMarkLineSpacing();
        markLineLenMax = viewData.getMarkLineLenMax();
        markLineLenMid = viewData.getMarkLineLenMid();
        markLineLenMin = viewData.getMarkLineLenMin();
        centerPoint = viewData.getCenterPoint();
        boildLineSpacing = viewData.getBoildLineSpacing();

        PointF core = viewData.getCenterPoint();
        rotateAngle = viewData.getRotateAngle();
        matrix.reset();
        matrix.postRotate(rotateAngle, core.x, core.y);

        matrix.postTranslate(viewData.getOffsetX(), viewData.getOffsetY());
    }
}

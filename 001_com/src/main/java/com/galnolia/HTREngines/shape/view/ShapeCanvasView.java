/*
 * Custom view that captures single-pointer touch strokes, draws them and reports each finished
 * stroke. A touch down starts a fresh Path and RecognizePath, and each move extends both. Up or
 * cancel ends the stroke, stores it in allStrokes and passes a clone to the listener. onDraw
 * replays the stored strokes as polylines and then the live path, all with one shared black paint.
 * updateStrokes replaces the stored strokes, and penOnly limits input to a stylus.
 */
package com.galnolia.HTREngines.shape.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnolia.HTREngines.shape.sdk.RecognizePath;
import com.galnolia.HTREngines.shape.sdk.RecognizePoint;

import java.util.ArrayList;
import java.util.List;

public class ShapeCanvasView extends View {

    public Paint paint;
    public Path currentPath;
    public List<RecognizePath> allStrokes;
    public RecognizePath currentStroke;
    public OnStrokeCompletedListener strokeListener;
    public boolean penOnly = false;

    public interface OnStrokeCompletedListener {
        void onStrokeCompleted(RecognizePath stroke);
    }

    public ShapeCanvasView(Context context) {
        super(context);
        initPaint();
    }

    public ShapeCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Both constructors call this, so paint, currentPath and allStrokes are never null when
     * drawing or touch handling starts.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        currentPath = new Path();
        allStrokes = new ArrayList<>();
    }

    public void clear() {
        allStrokes.clear();
        // Resetting the live path makes the stroke in progress disappear along with the stored
        // ones.
        currentPath.reset();
        invalidate();
    }

    /**
     * Returns the view's own list rather than a copy, so a caller's changes appear on the next
     * draw.
     */
    public List<RecognizePath> getAllStrokes() {
        return allStrokes;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RecognizePath stroke : allStrokes) {
            drawStroke(canvas, stroke);
        }
        canvas.drawPath(currentPath, paint);
    }

    private void drawStroke(Canvas canvas, RecognizePath stroke) {
        Path path = new Path();
        // moveTo needs a first point, so a stroke with no points draws nothing.
        if(stroke.getPoints().isEmpty()) {
            return;
        }
        RecognizePoint point = stroke.getPoints().get(0);
        path.moveTo(point.x, point.y);
        for (int i = 1; i < stroke.getPoints().size(); i++) {
            point = stroke.getPoints().get(i);
            path.lineTo(point.x, point.y);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pointer 0's tool type is checked; returning false leaves the event unconsumed.
        if (penOnly && event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }
        // Events that carry two or more pointers are ignored, so only single-finger or single-pen
        // input builds strokes.
        if(event.getPointerCount() > 1) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The live path is reset on every down, so earlier strokes are still drawn only
                // through allStrokes.
                currentPath.reset();
                currentPath.moveTo(x, y);
                currentStroke = new RecognizePath();
                currentStroke.addPoint(RecognizePoint.motionEventToRecognizePoint(event));
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(x, y);
                currentStroke.addPoint(RecognizePoint.motionEventToRecognizePoint(event));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentPath.lineTo(x, y);
                currentStroke.addPoint(RecognizePoint.motionEventToRecognizePoint(event));
                // The stored object stays in allStrokes; the listener receives
                // currentStroke.clone() instead of that object.
                allStrokes.add(currentStroke);
                if (strokeListener != null) {
                    strokeListener.onStrokeCompleted(currentStroke.clone());
                }
                invalidate();
                break;
        }

        // Returning true consumes the down event, so the view keeps receiving the move and up
        // events of the gesture.
        return true;
    }

    public void setOnStrokeCompletedListener(OnStrokeCompletedListener listener) {
        this.strokeListener = listener;
    }

    public void setPenOnly(boolean penOnly) {
        this.penOnly = penOnly;
    }

    public void updateStrokes(List<RecognizePath> strokes) {
        // clear also resets the live path, so afterwards only the given strokes are drawn; strokes
        // must not be null.
        clear();
        allStrokes.addAll(strokes);
        invalidate();
    }
}

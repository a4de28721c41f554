/*
 * Collects single-finger or stylus strokes and draws them as black, round-capped lines.
 * onTouchEvent grows currentPath as on-screen feedback and, in parallel, fills currentStroke with
 * RecognizePoint data. On ACTION_UP or ACTION_CANCEL the stroke is appended to allStrokes, and a
 * clone is handed to the listener. onDraw replays each stored stroke from its points, then draws
 * currentPath on top. clear, updateStrokes and getAllStrokes all work on the same allStrokes list.
 */
package com.galnolia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔画布视图，实现手写输入功能。
 * 继承自View，为用户提供手写输入的画布界面。
 * 支持触控和手写笔操作，记录描绘轨迹，并允许用户清除画布和获取已书写的笔画数据。
 */
public class PenCanvasView extends View {

    // 画笔对象，用于绘制线条
    private Paint paint = new Paint();

    // 当前正在描绘的路径
    private Path currentPath = new Path();

    // RecognizePath 对象列表，用于记录所有的笔画
    private List<RecognizePath> allStrokes = new ArrayList<>();

    public interface OnStrokeCompletedListener {
        /**
         * 当一笔书写结束时，该方法被调用，并传入当前笔画对象。
         * @param stroke 书写完成的笔画对象
         */
        void onStrokeCompleted(RecognizePath stroke);
    }

    /**
     * 正在描绘的笔画对象
     */
    private RecognizePath currentStroke;

    /**
     * 笔画完成时的回调监听器
     */
    private OnStrokeCompletedListener strokeListener;

    /**
     * 是否只响应手写笔操作，默认false
     */
    private boolean penOnly = false;

    /**
     * 构造函数，初始化画布
     */
    public PenCanvasView(Context context) {
        super(context);
        // Both constructors call initPaint, so the paint is set up whichever constructor code or
        // layout inflation uses.
        initPaint();
    }

    /**
     * 构造函数，指定上下文和属性集
     */
    public PenCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 在画布上绘制单条笔画
     */
    private void drawStroke(Canvas canvas, RecognizePath stroke) {
        Path path = new Path();
        // An empty stroke is skipped before moveTo. Otherwise the first point starts the path and
        // each later point adds a straight segment: points (0,0), (10,5), (20,5) give one moveTo
        // and two lineTo calls.
        if(stroke.getPoints().isEmpty()){
            return;
        }
        RecognizePoint firstPoint = stroke.getPoints().get(0);
        path.moveTo(firstPoint.x, firstPoint.y);

        for (int i = 1; i < stroke.getPoints().size(); i++) {
            RecognizePoint point = stroke.getPoints().get(i);
            path.lineTo(point.x, point.y);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 初始化画笔属性
     */
    private void initPaint() {
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * 清空画布上的所有笔画
     */
    public void clear() {
        allStrokes.clear();
        currentPath.reset();
        invalidate();
    }

    /**
     * 获取所有已书写的笔画
     * @return 笔画列表
     */
    public List<RecognizePath> getAllStrokes() {
        // Returns the live list, not a copy, so a caller that adds or removes entries changes what
        // the next onDraw renders.
        return allStrokes;
    }

    /**
     * 重写onDraw方法，实现画布渲染
     * @param canvas 用于绘制的画布对象
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (RecognizePath stroke : allStrokes) {
            drawStroke(canvas, stroke);
        }
        // The in-progress path is drawn last so it sits on top. It keeps its shape after ACTION_UP
        // until the next ACTION_DOWN or clear resets it.
        canvas.drawPath(currentPath, paint);
    }

    /**
     * 重写onTouchEvent方法，处理触摸事件
     * @param event 触摸事件对象
     * @return 是否消耗此事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer's tool type is checked. Returning false on ACTION_DOWN means this
        // view gets no further events of that gesture.
        if (penOnly && event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }

        // A second pointer stops handling without recording anything, so the stroke in progress is
        // not committed by this event.
        if (event.getPointerCount() > 1) {
            return false;
        }

        float x = event.getX(); // Relative to the PenCanvasView component itself, not the screen
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke starts fresh: the preview path is reset and a new RecognizePath
                // replaces the previous currentStroke.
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
                // ACTION_CANCEL commits the stroke just as ACTION_UP does. allStrokes keeps the
                // original object, while the listener receives the object returned by clone().
                allStrokes.add(currentStroke);
                if (strokeListener != null) {
                    strokeListener.onStrokeCompleted(currentStroke.clone());
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * 设置笔画完成监听器
     * @param listener 监听器对象
     */
    public void setOnStrokeCompletedListener(OnStrokeCompletedListener listener) {
        this.strokeListener = listener;
    }

    /**
     * 设置是否为仅手写笔模式
     * @param penOnly 是否启用仅手写笔模式
     */
    public void setPenOnly(boolean penOnly) {
        this.penOnly = penOnly;
    }

    /**
     * 根据新的笔画集合更新画布，并触发重绘
     * @param recognizePaths 新的笔画集合
     */
    public void updateStrokes(List<RecognizePath> recognizePaths) {
        // clear() empties the list and resets the preview before the new strokes are appended.
        // Only the elements are added; the given list itself is not kept.
        clear();
        allStrokes.addAll(recognizePaths);
        invalidate();
    }
}

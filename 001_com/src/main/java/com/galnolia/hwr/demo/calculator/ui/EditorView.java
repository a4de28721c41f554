/*
 * Stacks three child views over one shared InkEditor: a background and selection layer, a model
 * layer for converted content and pending ink, and a capture layer on top that draws the live
 * stroke and takes all touch input. A touch down starts a Trace2 in model coordinates, moves go to
 * editor.moveEvent, and an up point is added before the trace is handed to the current tool and
 * cleared; a cancel or a pinch discards the trace instead. Pinch zoom, when enabled, changes the
 * editor's matrix and its inverse, updates the recognizer dpi and requests a full render. The
 * editor repaints layers through invalidate(EnumSet) once setEditor has registered this view, and
 * every draw and touch handler returns early until then.
 */
package com.galnolia.hwr.demo.calculator.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditTaskRunnable2;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.analyzer.GenericRecognizer;
import com.galnolia.calculator.ink.editor.CopyAndPasteHelper;
import com.galnolia.calculator.ink.editor.EditorTaskThree;
import com.galnolia.calculator.ink.editor.EditorTaskTwo;
import com.galnolia.calculator.ink.editor.IEditor;
import com.galnolia.calculator.ink.editor.InkEditor;
import com.galnolia.calculator.ink.editor.RenderTarget;
import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.InkRenderer;
import com.galnolia.calculator.ink.graphics.Point2;
import com.galnolia.calculator.ink.graphics.StyledPaints;
import com.galnolia.calculator.ink.graphics.TimedPoint;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.recognizer.Recognizer;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class EditorView extends FrameLayout implements RenderTarget {

    // View for background and selection
    public class BackgroundView extends View {
        public BackgroundView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing, not even the background colour, is drawn until setEditor has been called.
            if (editor == null) return;
            InkEditor inkEditor = editor;
            canvas.drawColor(inkEditor.backgroundColor);
            if (inkEditor.selectMode) {
                canvas.save();
                // After this concat the highlights are described in model coordinates, and the
                // save and restore around it keep the transform out of later drawing.
                canvas.concat(inkEditor.matrix);
                if (inkEditor.currentTrace != null) {
                    // In select mode the stroke in progress acts as a pointer: the element under
                    // its last point, found by findElementAt, is highlighted along with the
                    // current selection.
                    Point2 point = inkEditor.currentTrace.lastPoint();
                    InkRenderer.drawHighlight(
                            CopyAndPasteHelper.highlight(
                                    InkEditor.findElementAt(inkEditor.getConvertedElement(), point.x, point.y),
                                    inkEditor),
                            inkEditor.matrix, inkEditor.dpi, inkEditor.styles, canvas);
                }
                InkRenderer.drawHighlight(CopyAndPasteHelper.highlight(inkEditor.selection.getConverted(), inkEditor),
                        inkEditor.matrix, inkEditor.dpi, inkEditor.styles, canvas);
                canvas.restore();
            }
        }
    }

    public class CaptureView extends View {
        public CaptureView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (editor == null) return;

            InkEditor inkEditor = editor;
            // Between strokes this layer draws nothing.
            if (inkEditor.currentTrace == null) return;
            canvas.save();
            canvas.concat(inkEditor.matrix);
            // With preview on, the preview for the live trace and the pending traces is drawn, and
            // then the pending traces themselves over an empty container.
            if (inkEditor.previewEnabled && !inkEditor.selectMode) {
                List<Trace2> traces = inkEditor.getTraces();
                InkRenderer.drawPreview(inkEditor.currentTrace, traces, inkEditor.getConvertedElement(),
                        inkEditor.matrix, inkEditor.dpi, inkEditor.styles, canvas);
                InkRenderer.drawElement(Container.EMPTY, traces, false, inkEditor.matrix, inkEditor.dpi,
                        inkEditor.styles, canvas);
            }
            if (!inkEditor.selectMode) {
                Trace2 trace = inkEditor.currentTrace;
                String styleName = inkEditor.currentTool.getStyleName();
                Matrix matrix = inkEditor.matrix;
                float dpi = inkEditor.dpi;
                // stroke width of half a millimetre, converted into model coordinates
                StyledPaints paints = inkEditor.styles.forWidth(dpi * 0.01968504F / matrix.mapRadius(1.0F))
                        .forStyle(styleName);
                canvas.drawPath(trace.getPath(), paints.get("stroke").paint);
            }
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (editor == null) return false;

            // Only pointer index 0 is read, and its tool type and id are passed with every queued
            // event of the gesture.
            final int index = 0;
            int toolType = event.getToolType(index);
            int pointerId = event.getPointerId(index);
            if (canScale) {
                // The detector sees each event first; once a pinch is in progress, any live stroke
                // is dropped through the same task used for ACTION_CANCEL and the event is
                // consumed, so no ink is drawn while zooming.
                mScaleDetector.onTouchEvent(event);
                if (mScaleDetector.isInProgress()) {
                    InkEditor inkEditor = editor;
                    if (inkEditor.currentTrace != null) {
                        if (inkEditor.recordEvents) {
                            inkEditor.executor.submit(new WVNoteViewEditTaskRunnable2(pointerId, 2, inkEditor));
                        }
                        inkEditor.currentTrace = null;
                        inkEditor.refreshCapture();
                    }
                    return true;
                }
            }
            float x = event.getX();
            float y = event.getY();
            float pressure = event.getPressure();
            float tilt = event.getAxisValue(MotionEvent.AXIS_TILT);
            float orientation = event.getOrientation();
            // Adding timeOrigin to the uptime-based event time gives wall-clock milliseconds.
            long timeStamp = timeOrigin + event.getEventTime();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    InkEditor inkEditor = editor;
                    // When recording is on, the raw screen coordinates are queued on the editor's
                    // executor before any mapping.
                    if (inkEditor.recordEvents) {
                        inkEditor.executor.submit(new EditorTaskTwo(inkEditor, x, y, timeStamp,
                                pressure, tilt, orientation, toolType, pointerId));
                    }
                    // mapPoint writes its model-space result into the shared mappedPoint array, so
                    // it has to be read straight away, before another mapPoint call overwrites it.
                    inkEditor.mapPoint(x, y);
                    inkEditor.currentTrace = new Trace2(new ArrayList<>(), new Path());
                    float[] point = inkEditor.mappedPoint;
                    inkEditor.currentTrace.addPoint(new TimedPoint(point[0], point[1], timeStamp));
                    // The tool is picked from the tool type once per stroke and then used again at
                    // ACTION_UP to process the trace.
                    inkEditor.currentTool = inkEditor.getToolForType(toolType);
                    inkEditor.refreshCapture();
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                    // MotionEvent batches samples between frames; history samples are replayed
                    // first, in order, with the last argument true, and the current sample follows
                    // with false.
                    final int n = event.getHistorySize();
                    for (int i = 0; i < n; i++) {
                        editor.moveEvent(event.getHistoricalX(i), event.getHistoricalY(i),
                                timeOrigin + event.getHistoricalEventTime(i),
                                event.getHistoricalPressure(i),
                                event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, i),
                                event.getHistoricalOrientation(i),
                                toolType, pointerId, true);
                    }

                    editor.moveEvent(x, y, timeStamp, pressure, tilt, orientation, toolType, pointerId, false);
                    break;

                case MotionEvent.ACTION_UP: {
                    InkEditor inkEditor = editor;
                    // An up with no live trace, for example after a pinch has dropped it, is
                    // ignored.
                    if (inkEditor.currentTrace != null) {
                        if (inkEditor.recordEvents) {
                            inkEditor.executor.submit(new EditorTaskThree(inkEditor, x, y, timeStamp,
                                    pressure, tilt, orientation, toolType, pointerId));
                        }
                        inkEditor.mapPoint(x, y);
                        float[] point = inkEditor.mappedPoint;
                        inkEditor.currentTrace.addPoint(new TimedPoint(point[0], point[1], timeStamp));
                        // The finished trace, including the up point, goes to the tool before it
                        // is cleared, and refreshCapture then repaints this layer empty.
                        inkEditor.currentTool.process(inkEditor.currentTrace, inkEditor);
                        inkEditor.currentTrace = null;
                        inkEditor.refreshCapture();
                    }
                    break;
                }

                // A cancel discards the stroke without passing it to the tool.
                case MotionEvent.ACTION_CANCEL: {
                    InkEditor inkEditor = editor;
                    if (inkEditor.currentTrace != null) {
                        if (inkEditor.recordEvents) {
                            inkEditor.executor.submit(new WVNoteViewEditTaskRunnable2(pointerId, 2, inkEditor));
                        }
                        inkEditor.currentTrace = null;
                        inkEditor.refreshCapture();
                    }
                    break;
                }
            }
            // Every event is consumed, so the views below never receive touches.
            return true;
        }
    }

    public class ModelView extends View {
        public ModelView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (editor == null) return;
            InkEditor inkEditor = editor;
            try {
                canvas.save();
                Matrix matrix = inkEditor.matrix;
                canvas.concat(matrix);
                // Drawing order is the converted element first, then the preview when traces are
                // pending, then the model with its traces, so raw ink sits above the converted
                // content.
                InkRenderer.drawElement(inkEditor.getConvertedElement(), Collections.emptyList(), true, matrix,
                        inkEditor.dpi, inkEditor.styles, canvas);
                List<Trace2> traces = inkEditor.getTraces();
                if (inkEditor.previewEnabled && !inkEditor.selectMode && !traces.isEmpty()) {
                    InkRenderer.drawPreview(null, inkEditor.getTraces(), inkEditor.getConvertedElement(), matrix,
                            inkEditor.dpi, inkEditor.styles, canvas);
                }
                InkRenderer.drawElement(inkEditor.model, traces, false, matrix, inkEditor.dpi, inkEditor.styles,
                        canvas);
                canvas.restore();
            } catch (Exception e) {
                // A rendering failure is logged instead of escaping onDraw.
                LogUtil.i("Editor", LogUtil.getStackTraceString(e));
            }
        }
    }

    // offset between uptime and wall-clock time, used to timestamp touch events
    private final long timeOrigin;
    /**
     * Turns a pinch into pan plus zoom; a NaN focus means no earlier focus has been recorded for
     * the current gesture.
     */
    private final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private float lastFocusX = Float.NaN;
        private float lastFocusY = Float.NaN;


        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (detector.isInProgress()) {
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final float fx = detector.getFocusX();
            final float fy = detector.getFocusY();
            float scale = detector.getScaleFactor();
            // Factors outside 0.2 to 5 are skipped for this event, though the focus below is still
            // recorded.
            if (scale >= 0.2 && scale <= 5) {
                float dx = fx - lastFocusX;
                float dy = fy - lastFocusY;
                // dx is NaN only before a focus has been recorded, and the pan is then zero.
                // Example: the focus moves from (100,100) to (110,95) with factor 1.1, so the view
                // is translated by (10,-5) and then scaled 1.1 about (110,95).
                if (Float.isNaN(dx)) {
                    dx = 0;
                    dy = 0;
                }

                InkEditor inkEditor = editor;
                Matrix matrix = inkEditor.matrix;
                matrix.postTranslate(dx, dy);
                matrix.postScale(scale, scale, fx, fy);
                // The inverse is kept in step with the matrix because mapPoint uses it to map
                // screen touches back into model space.
                matrix.invert(inkEditor.inverseMatrix);
                Reference renderTargetRef = inkEditor.renderTargetRef;
                if (renderTargetRef != null && renderTargetRef.get() != null) {
                    // the recognizer works with the dpi of the zoomed view
                    float dpi = inkEditor.dpi / matrix.mapRadius(1.0F);
                    GenericRecognizer recognizer = inkEditor.recognizer;
                    if (recognizer.config == null) {
                        recognizer.config = new Recognizer.Config();
                    }
                    recognizer.config.setXDpi(dpi);
                    if (recognizer.config == null) {
                        recognizer.config = new Recognizer.Config();
                    }
                    recognizer.config.setYDpi(dpi);
                }
                inkEditor.setViewBox(inkEditor.viewBox, false);
                // All layers are redrawn because the background, model and capture views all
                // concat the changed matrix.
                inkEditor.requestRender(RenderTarget.ALL);
            }

            lastFocusX = fx;
            lastFocusY = fy;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            lastFocusX = Float.NaN;
            lastFocusY = Float.NaN;
        }
    };
    private BackgroundView backgroundView;
    private ModelView modelView;
    private CaptureView captureView;
    /**
     * Pinch zoom stays off until setCanScale(true) is called.
     */
    private boolean canScale = false;
    private ScaleGestureDetector mScaleDetector;
    private InkEditor editor;

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScaleDetector = new ScaleGestureDetector(context, mScaleGestureListener);
        // disable quick scaling
        mScaleDetector.setQuickScaleEnabled(false);
        // the stylus scaling is disabled
        mScaleDetector.setStylusScaleEnabled(false);

        // The order of addView sets the stacking: background at the bottom, then model, then
        // capture on top.
        backgroundView = new BackgroundView(context);
        addView(backgroundView);

        modelView = new ModelView(context);
        addView(modelView);

        captureView = new CaptureView(context);
        addView(captureView);

        timeOrigin = System.currentTimeMillis() - SystemClock.uptimeMillis();
    }


    @Override
    public float getDpiX() {
        // The dpi comes from the system display metrics, not from this view's context.
        return Resources.getSystem().getDisplayMetrics().xdpi;
    }

    @Override
    public float getDpiY() {
        return Resources.getSystem().getDisplayMetrics().ydpi;
    }

    @Override
    public void invalidate(EnumSet<Layer> layers) {
        // Each requested layer is repainted on its own; capture uses postInvalidateOnAnimation so
        // that live stroke updates line up with the next frame, and both post calls may be made
        // off the UI thread.
        if (layers.contains(Layer.BACKGROUND)) {
            backgroundView.postInvalidate();
        }

        if (layers.contains(Layer.MODEL)) {
            modelView.postInvalidate();
        }

        if (layers.contains(Layer.CAPTURE)) {
            captureView.postInvalidateOnAnimation();
        }
    }

    public boolean isCanScale() {
        return canScale;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        invalidate(RenderTarget.ALL);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (editor == null) return;
        // The view box covers the view's pixel bounds, from (0,0) to (w,h).
        editor.setViewBox(new BoundBox(0, w, 0, h), true);
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setEditor(IEditor editor) {
        // The cast means only an InkEditor is accepted, and any other IEditor throws
        // ClassCastException. Before layout the width and height are 0, and onSizeChanged later
        // sets the real view box.
        this.editor = (InkEditor) editor;
        this.editor.setViewBox(new BoundBox(0, getWidth(), 0, getHeight()), true);
        this.editor.setRenderTarget(this);
        invalidate(RenderTarget.ALL);
    }
}

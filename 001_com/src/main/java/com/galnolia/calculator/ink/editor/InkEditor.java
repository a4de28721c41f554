/*
 * Keeps an editable handwriting document in which incoming pointer points are mapped through the
 * inverse view matrix into the active trace, and each content change is pushed as a Selection of
 * converted container plus raw traces onto a bounded undo history guarded by a lock. Pushing or
 * moving through history notifies weakly held listeners, and a change of traces starts a new
 * recognition run on the single worker thread, tagged with an increasing version. When the solver
 * is on, converted content is merged, solved and re-laid out before it is stored. Copy and paste
 * translate between positioned math elements and the clipboard's equation lines.
 */
package com.galnolia.calculator.ink.editor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Matrix;
import android.os.BaseBundle;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.analyzer.AnalyzerFlags;
import com.galnolia.calculator.ink.analyzer.GenericRecognizer;
import com.galnolia.calculator.ink.converter.LatexConverter;
import com.galnolia.calculator.ink.global.CalculatorVariable;
import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.BoxMapper;
import com.galnolia.calculator.ink.graphics.IStyleSheet;
import com.galnolia.calculator.ink.graphics.Style;
import com.galnolia.calculator.ink.graphics.StyleProperty;
import com.galnolia.calculator.ink.graphics.StyleSheet;
import com.galnolia.calculator.ink.graphics.TimedPoint;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Group;

import com.galnolia.calculator.ink.model.IElement;
import com.galnolia.calculator.ink.model.MathElement;
import com.galnolia.calculator.ink.model.Reference2;
import com.galnolia.calculator.ink.model.Refreshable;
import com.galnolia.calculator.ink.model.Text;
import com.galnolia.calculator.ink.predictor.Predictor;
import com.galnolia.calculator.ink.recognizer.Recognizer;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.util.Alternative;
import com.galnolia.calculator.ink.util.ListUtil;
import com.galnolia.calculator.ink.util.NumberChecks;
import com.galnolia.hwr.demo.calculator.hwr.HWREngineAdapter;
import com.galnolia.hwr.demo.calculator.hwr.SimpleRecognize;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;

public final class InkEditor implements AutoCloseable, IEditor {

    /**
     * Single-thread executor for recognition, conversion, solving, paste and close tasks, so they
     * run one at a time in the order they were submitted.
     */
    public final ExecutorService worker;
    /**
     * Created lazily by setPredictTrajectory or setRenderTarget once prediction is on, and stays
     * null until then; addPointer and close submit to it.
     */
    public ExecutorService executor;
    /**
     * Created only by setAutoConversionEnabled(true); close shuts it down only when it exists.
     */
    public ScheduledExecutorService scheduler;
    /**
     * Last prediction task submitted for a non-historical point, kept so the next such point can
     * cancel it before submitting a newer one.
     */
    public Future<?> pendingTask;
    public final StyleSheet styleSheet;
    /**
     * Incremented by each triggerRecognition and handed to that run's callback together with the
     * traces it was built from; volatile so threads other than the caller read the latest value.
     */
    public volatile int traceVersion = 0;
    /**
     * Stroke being drawn; addPointer drops points while it is null, and pushHistory resets the
     * matrix only when it is null and the new entry has no traces.
     */
    public volatile Trace2 activeTrace = null;
    /**
     * Flags of the most recent recognition run; triggerRecognition sets its enabled field to true
     * before starting a newer run.
     */
    public AnalyzerFlags lastAnalyzer;
    public Predictor predictor;
    /**
     * View transform; inverseMatrix maps view points into document coordinates, and resetMatrix
     * resets both together so the pair stays consistent.
     */
    public final Matrix matrix = new Matrix();
    public final Matrix inverseMatrix = new Matrix();
    /**
     * Starts at 160 and is replaced by the geometric mean of the render target's x and y DPI.
     */
    public float dpi;
    /**
     * Weak references, so registering does not keep a listener alive; new listeners are inserted
     * at index 0 and are therefore notified first.
     */
    public final ArrayList<WeakReference<EditorListener>> listeners;
    public boolean predictTrajectory;
    public WeakReference<RenderTarget> renderTarget;
    /**
     * Scratch output of mapPoint; callers read both slots right after each call, before the next
     * mapping overwrites them.
     */
    public final float[] pointBuffer = new float[2];
    public boolean gestureEnabled;
    public boolean autoConversionEnabled;
    public long autoConversionDelayMillis;
    /**
     * Pointer type to tool; key 0 is the fallback used by getToolForType and is never removed, and
     * key 4 holds the eraser by default.
     */
    public final HashMap<Integer, PointerTool> tools;
    public PointerTool currentTool;
    public SolverContext solverContext;
    public boolean solverEnabled;
    public boolean multiplicativeDotEnabled;
    public boolean copyAndPasteEnabled;
    /**
     * Defaults to 1 and is only stored and returned by this class.
     */
    public int copyAndPasteMode;
    public GenericRecognizer.AnalyzerMode analyzerMode;
    /**
     * Editor area in document coordinates, unbounded on every side until setViewBox; paste clips
     * the placement of pasted content to it.
     */
    public BoundBox boundBox;
    /**
     * View box as last given to setViewBox, before mapping; resetMatrix restores it as boundBox,
     * because with an identity matrix view and document coordinates coincide.
     */
    public BoundBox lastViewBox;
    /**
     * Cap on history entries; pushHistory drops the oldest entry once the index reaches 256.
     */
    public final int maxHistorySize;
    /**
     * Undo history; the entry at undoIndex is current, and entries after it are redo steps that
     * the next push discards.
     */
    public final ArrayList<Selection<Container>> history;
    public final Engine engine;
    public final GenericRecognizer genericRecognizer;
    /**
     * Shared empty-selection instance; setCurrentSelection compares by identity, so reusing this
     * one object avoids redundant selection repaints.
     */
    public final Selection<Reference2> emptySelection;
    public int undoIndex;
    /**
     * Guards history and undoIndex; listener notifications and repaints run after it is released.
     */
    public final Object lock;
    /**
     * Reset to EMPTY whenever a pushed entry has no traces.
     */
    public Container convertedContent;
    public Selection<Reference2> currentSelection;
    /**
     * Starts at -1 until setEditorViewBgColor stores a value.
     */
    public int editorViewBgColor;

    public InkEditor(Engine engine) {
        super();
        this.worker = Executors.newSingleThreadExecutor();
        this.styleSheet = new StyleSheet();
        this.dpi = 160f;
        this.listeners = new ArrayList<WeakReference<EditorListener>>();
        this.predictTrajectory = true;
        this.autoConversionDelayMillis = 5000;
        this.tools = new HashMap<>();
        this.currentTool = CalculatorVariable.PEN_TOOL;
        this.solverEnabled = false;
        this.multiplicativeDotEnabled = true;
        this.copyAndPasteEnabled = false;
        this.copyAndPasteMode = 1;
        this.analyzerMode = GenericRecognizer.AnalyzerMode.DOCUMENT;
        // Both fields start as the same unbounded box, so the editor area has no limits before the
        // first setViewBox.
        this.lastViewBox = this.boundBox = new BoundBox(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        this.maxHistorySize = 256;
        this.history = new ArrayList<>();
        this.convertedContent = Container.EMPTY;
        this.recognitionEnabled = true;
        // Sentinel selection wrapping the empty container with no children; it is also the initial
        // current selection.
        this.emptySelection = new Selection<>(new Reference2(Container.EMPTY, Collections.emptyList()), Collections.emptyList());
        this.currentSelection = this.emptySelection;
        this.undoIndex = 0;
        this.lock = new Object();
        this.editorViewBgColor = -1;
        LogUtil.i("Editor", "Editor created");
        this.engine = engine;
        this.genericRecognizer = engine.createGenericRecognizer();
        this.tools.put(Integer.valueOf(4), CalculatorVariable.ERASER_TOOL);
        this.tools.put(Integer.valueOf(0), this.currentTool);
        // Seeds history with one empty entry, so getCurrentHistoryEntry at index 0 is valid from
        // construction on.
        this.history.add(new Selection(Container.EMPTY, Collections.emptyList()));
        // Creates the default solver context and pushes it, with the multiplicative-dot setting,
        // to the HWR adapter.
        this.getSolverContext();
    }

    /**
     * Recursive hit test: returns a Reference2 tree of the element and of each descendant whose
     * content box contains the point. A child that misses is dropped along with its whole subtree,
     * and a leaf yields a reference with an empty child list.
     */
    public static Reference2 collectSelection(Element2<? extends Element2> element, float x, float y) {
        ArrayList<Reference2> selected = new ArrayList<>(element.getChildren().size());
        for (Element2 child : element.getChildren()) {
            if (child.getContentBoundBox().contains(x, y)) {
                LogUtil.i("Editor", "Selected: " + child);
                selected.add(InkEditor.collectSelection(child, x, y));
            }
        }

        return new Reference2(element, selected);
    }

    /**
     * Calls listeners in list order (newest first), skipping cleared references without removing
     * them, then repaints the content layers once all listeners have run.
     */
    public final void notifyConvertedContentChanged(Container newContent) {
        Iterator iterator = this.listeners.iterator();
        while(iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if(reference != null) {
                EditorListener listener = (EditorListener) reference.get();
                if(listener != null) {
                    listener.onConvertedContentChanged(this, newContent);
                }
            }
        }

        this.invalidateLayers(RenderTarget.CONTENT_LAYERS);
    }

    /**
     * Reports a failure to every live listener, for example a solver error caught in pushHistory;
     * no layers are repainted.
     */
    public final void notifyError(Throwable exception) {
        Iterator iterator = this.listeners.iterator();
        while(iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if(reference != null) {
                EditorListener listener = (EditorListener) reference.get();
                if(listener != null) {
                    listener.onError(this, exception);
                }
            }
        }
    }

    /**
     * No-op when no render target was set or the target has already been garbage-collected.
     */
    public final void invalidateLayers(EnumSet<RenderTarget.Layer> layers) {
        if(this.renderTarget == null) {
            return;
        }

        RenderTarget target = this.renderTarget.get();
        if(target == null) {
            return;
        }

        target.invalidate(layers);
    }

    /**
     * Gives each listener its own copy of the list, so changes made by one listener reach neither
     * the others nor the history entry. Recognition starts only after all listeners have been
     * called.
     */
    public final void notifyTraceListChanged(List<Trace2> newTraces) {
        Iterator iterator = this.listeners.iterator();
        while(iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if(reference != null) {
                EditorListener listener = (EditorListener) reference.get();
                if(listener != null) {
                    listener.onTraceListChanged(this, new ArrayList<>(newTraces));
                }
            }
        }

        this.triggerRecognition();
    }

    /**
     * Maps a view point to document coordinates through the inverse matrix; the result lands in
     * pointBuffer, not in a return value.
     */
    public final void mapPoint(float x, float y) {
        this.pointBuffer[0] = x;
        this.pointBuffer[1] = y;
        this.inverseMatrix.mapPoints(this.pointBuffer);
    }

    /**
     * Identity comparison: passing the instance already set does nothing, including no repaint.
     */
    public final void setCurrentSelection(Selection<? extends IElement> selection) {
        if(this.currentSelection != selection) {
            this.currentSelection = (Selection<Reference2>) selection;
            this.invalidateLayers(RenderTarget.SELECTION_LAYERS);
        }
    }

    /**
     * Read under the lock so the index and the list are seen together while another thread pushes
     * or moves history.
     */
    public final Selection<Container> getCurrentHistoryEntry() {
        synchronized(this.lock) {
            return this.history.get(this.undoIndex);
        }
    }

    @Override
    public final Container getConvertedElement() {
        return this.getCurrentHistoryEntry().getConverted();
    }

    /**
     * Recreates an unbounded box if the field is null, so paste always has a box to intersect
     * with.
     */
    public final BoundBox getOrCreateBoundBox() {
        if(this.boundBox == null) {
            this.boundBox = new BoundBox(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        }

        return this.boundBox;
    }

    /**
     * In copy-and-paste mode the selection layers are repainted; otherwise the trace layers are,
     * which hold the stroke in progress.
     */
    public final void invalidateSelectionLayer() {
        this.invalidateLayers(this.copyAndPasteEnabled ? RenderTarget.SELECTION_LAYERS : RenderTarget.TRACE_LAYERS);
    }

    public final void resetMatrix() {
        // Acts only when the matrix is not already identity, so repeated calls do not log or reset
        // the view box.
        if(!this.matrix.isIdentity()) {
            LogUtil.i("Editor", "Matrix reset");
            this.matrix.reset();
            this.inverseMatrix.reset();
            if(this.renderTarget != null && this.renderTarget.get() != null) {
                // After the reset, mapRadius(1) returns 1, so the recognizer DPI becomes exactly
                // dpi, for example 160.
                float recognizerDpi = this.dpi / this.matrix.mapRadius(1f);
                if(this.genericRecognizer.config == null) {
                    this.genericRecognizer.config = new Recognizer.Config();
                }
                this.genericRecognizer.config.setXDpi(recognizerDpi);
                if(this.genericRecognizer.config == null) {
                    this.genericRecognizer.config = new Recognizer.Config();
                }
                this.genericRecognizer.config.setYDpi(recognizerDpi);
            }

            // With an identity matrix the last view box already is in document coordinates, so it
            // becomes the editor area without mapping.
            this.boundBox = this.lastViewBox;
        }
    }

    public final boolean recognitionEnabled;

    /**
     * Starts an asynchronous recognition of the current traces on the worker. Each run gets its
     * own flags object and version; the previous run's flags get enabled set to true first. Small
     * ink is rescaled before it is sent, while the callback receives the original, unscaled
     * traces.
     */
    public final void triggerRecognition() {
        if(!this.recognitionEnabled) {
            return;
        }

        if(this.lastAnalyzer != null) {
            this.lastAnalyzer.enabled = true;
        }

        AnalyzerFlags flags = new AnalyzerFlags();
        flags.enabled = false;
        // Incremented before the traces are read, so the version paired with these traces is newer
        // than the one of any earlier run.
        int version = ++this.traceVersion;
        List<Trace2> traces = this.getTraces();
        List recognizedTraces;
        if(!traces.isEmpty()) {
            BoundBox traceBox = Trace2.unionBoundBoxes(traces);
            float width = traceBox.getWidth();
            float height = traceBox.getHeight();
            // Requiring one non-zero side keeps a single-point box out: with zero width and
            // height, the width branch below would divide by a zero sourceSize.
            if(width < 128f && height < 32f && (width > 0f || height > 0f)) {
                // Small input is scaled up to fit a 128x32 box, keeping its aspect ratio
                BoundBox targetBox = new BoundBox(0f, 128f, 0f, 32f);
                BoundBox sourceBox = Trace2.unionBoundBoxes(traces);
                ArrayList<Trace2> scaledTraces = new ArrayList<>(traces.size());
                recognizedTraces = scaledTraces;
                float sourceSize;
                float targetSize;
                float offsetX;
                float offsetY;
                // Chooses the axis that limits the fit by cross-multiplying aspect ratios. A 64x8
                // box gives 32*64 = 2048 >= 8*128 = 1024, so width fits: scale 128/64 = 2, offsetX
                // 0, offsetY 16 - 8*128/128 = 8, centering the scaled 16-unit height in 32.
                if(targetBox.getHeight() * sourceBox.getWidth() >= sourceBox.getHeight() * targetBox.getWidth()) {
                    sourceSize = sourceBox.getWidth();
                    targetSize = targetBox.getWidth();
                    offsetX = targetBox.getLeft();
                    offsetY = targetBox.getHeight() / 2f + targetBox.getTop() - sourceBox.getHeight() * targetSize / (2f * sourceSize);
                }
                else {
                    // A 20x20 box gives 640 < 2560, so height fits: scale 32/20 = 1.6, offsetY 0,
                    // offsetX 64 - 20*32/40 = 48, centering the scaled 32-unit width in 128.
                    sourceSize = sourceBox.getHeight();
                    targetSize = targetBox.getHeight();
                    offsetX = targetBox.getWidth() / 2f + targetBox.getLeft() - sourceBox.getWidth() * targetSize / (2f * sourceSize);
                    offsetY = targetBox.getTop();
                }

                for(Trace2 trace : traces) {
                    // BoxMapper gets the source box, both sizes and both offsets, and produces the
                    // points of a new Trace2, so the stored traces are left unchanged.
                    List points = trace.points.stream().map(new BoxMapper(sourceBox, targetSize, sourceSize, offsetX, offsetY)).collect(Collectors.toList());
                    scaledTraces.add(new Trace2(points));
                }

                LogUtil.i("Editor", "Traces rescaled");
            }
            else {
                recognizedTraces = traces;
            }

            LogUtil.i("Editor", "Trace box:" + traceBox);
        }
        else {
            recognizedTraces = traces;
        }

        // The callback holds the original traces and the version, while the recognizer gets the
        // possibly scaled copies; the flags are recorded as lastAnalyzer only after the run is
        // started.
        SimpleRecognize.startRecognize(recognizedTraces, flags, new RecognitionCallback(this, flags, traces, version), this.worker);
        this.lastAnalyzer = flags;
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void addEditorListener(EditorListener editorListener) {
        // Prunes entries whose listener was collected or equals the one being added, so each
        // listener is registered once, then inserts it at the front.
        Iterator iterator = this.listeners.iterator();
        while(iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if(reference == null) {
                iterator.remove();
            }

            EditorListener listener = (EditorListener) reference.get();
            if(listener != null && listener != editorListener) {
                continue;
            }

            iterator.remove();
        }

        this.listeners.add(0, new WeakReference<>(editorListener));
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final boolean canRedo() {
        synchronized(this.lock) {
            // Counts entries after the current one; with 3 entries and undoIndex 1 there is one
            // redo step.
            return this.history.size() - 1 - this.undoIndex > 0;
        }
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final boolean canUndo() {
        synchronized(this.lock) {
            // Also true at index 0 when the first entry still has traces, because undo can split
            // off a step without the last stroke.
            return this.undoIndex + this.history.get(0).getTraces().size() > 0;
        }
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void clear() {
        // Pushes an empty entry instead of wiping history, so clearing can be undone.
        this.pushHistory(new Selection<>(Container.EMPTY, Collections.emptyList()));
    }

    @Override
    public final void clearSelection() {
        this.setCurrentSelection(this.emptySelection);
    }

    @Override
    public final void close() {
        // Tasks are submitted before shutdown; shutdown lets already queued tasks finish but
        // rejects later submissions to these executors.
        this.worker.submit(new androidx.appcompat.app.RecognizerCloseTask(this, 13));
        this.worker.shutdown();
        if(this.executor != null) {
            this.executor.submit(new androidx.lifecycle.h(this, 14));
            this.executor.shutdown();
        }

        if(this.scheduler != null) {
            this.scheduler.shutdown();
        }
    }

    @Override
    public final void convert() {
        // Queued on the worker, so conversion runs after any recognition task already submitted.
        this.worker.submit(new androidx.fragment.app.InkConvertTask(this, 8));
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final boolean copy(ClipboardManager clipboardManager) {
        // Returns false when no clipboard is given or when the selection yields nothing to copy.
        if(clipboardManager != null) {
            ArrayList elements = CopyAndPasteHelper.collectCopyElements(this.currentSelection.getConverted(), this);
            if(!elements.isEmpty()) {
                return CopyAndPasteHelper.copy(elements, clipboardManager);
            }
        }

        return false;
    }

    @Override
    public final int getCopyAndPasteMode() {
        return this.copyAndPasteMode;
    }

    /**
     * Returns three lists in order: every math element in the converted lines, the selected math
     * elements, and the numeric content collected from the selection. The selection is read two
     * levels deep, lines first and then element references.
     */
    @Override
    public final List<List<? extends IElement>> getElementsToCopy() {
        Reference2 selection = this.currentSelection.getConverted();
        Container convertedElement = this.getConvertedElement();
        ArrayList<MathElement> allMathElements = new ArrayList<>();
        ArrayList<MathElement> selectedMathElements = new ArrayList<>();
        ArrayList selectedContent = new ArrayList<>();
        Iterator<Element2> lineIterator = convertedElement.children.iterator();
        while(lineIterator.hasNext()) {
            for(Iterator elementIterator = lineIterator.next().getChildren().iterator(); elementIterator.hasNext();) {
                Element2 element = (Element2) elementIterator.next();
                if(element instanceof MathElement) {
                    allMathElements.add((MathElement) element);
                }
            }
        }

        Iterator<Reference2> referenceIterator = selection.children.iterator();
        while(referenceIterator.hasNext()) {
            for(Reference2 reference : referenceIterator.next().children) {
                Element2 element = reference.referenced;
                if(element instanceof MathElement) {
                    selectedMathElements.add((MathElement) element);
                    CopyAndPasteHelper.collectNumericSpans(reference, selectedContent);
                }
            }
        }

        // Nothing finer was selected: fall back to the best candidate of each selected formula
        if(!selectedMathElements.isEmpty() && selectedContent.isEmpty()) {
            for(MathElement element : selectedMathElements) {
                if(!element.getCandidates().isEmpty()) {
                    CopyAndPasteHelper.collectNumericLeaves((Element2) ((Alternative) element.getCandidates().get(0)).getContent(), selectedContent);
                }
            }
        }

        return ListUtil.newArrayList(allMathElements, selectedMathElements, selectedContent);
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final List<Selection<IElement>> getHistory() {
        ArrayList<Selection<IElement>> entries;
        // Copies the list under the lock, so the caller gets a stable snapshot; the entries
        // themselves are shared, not copied.
        synchronized(this.lock) {
            entries = new ArrayList<>();
            for(Selection entry : this.history) {
                entries.add(entry);
            }
        }

        return entries;
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final Matrix getMatrix() {
        // Returns a copy, so callers cannot change the editor's transform through it.
        return new Matrix(this.matrix);
    }

    @Override
    public final SolverContext getSolverContext() {
        // Lazily creates the default context (not computed, 3, decimal preference) and pushes it
        // to the HWR adapter only on creation.
        if(this.solverContext == null) {
            this.solverContext = new SolverContext(false, 3, SolverContext.FractionPreference.DECIMAL);
            HWREngineAdapter.setSolverContext(this.solverContext);
            HWREngineAdapter.enableMathDotConvertMultiplication(this.multiplicativeDotEnabled);
        }

        return this.solverContext;
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final IStyleSheet getStyleSheet() {
        return this.styleSheet;
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final PointerTool getToolForType(int pointerType) {
        PointerTool tool = this.tools.get(Integer.valueOf(pointerType));
        // Falls back to key 0: with the defaults, type 4 yields the eraser and an unmapped type
        // such as 2 yields the pen.
        return tool == null ? this.tools.get(Integer.valueOf(0)) : tool;
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final List<Trace2> getTraces() {
        return this.getCurrentHistoryEntry().getTraces();
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final int getUndoStackIndex() {
        return this.undoIndex;
    }

    /**
     * Appends a point to the active trace and ignores it while no stroke is active. With
     * prediction on, every point is also sent to the executor; historical points do not start a
     * new prediction.
     */
    public final void addPointer(float x, float y, long t, float pressure, float tilt, float orientation, int pointerType, int pointerId, boolean historical) {
        if(this.activeTrace != null) {
            if(this.predictTrajectory) {
                this.executor.submit(new EditorTaskOne(this, x, y, t, pressure, tilt, orientation, pointerType, pointerId));
                if(!historical) {
                    if(this.pendingTask != null) {
                        // Cancels the previous prediction without interrupting it, so only the
                        // newest one is left pending.
                        this.pendingTask.cancel(false);
                    }

                    this.pendingTask = this.executor.submit(new androidx.fragment.app.TrajectoryPredictionTask(this, 10));
                }
            }

            // The raw view point goes to the predictor, while the stored point is converted to
            // document coordinates first.
            this.mapPoint(x, y);
            this.activeTrace.addPoint(new TimedPoint(this.pointBuffer[0], this.pointBuffer[1], t));
            this.invalidateSelectionLayer();
        }
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final boolean isAutoConversionEnabled() {
        return this.autoConversionEnabled;
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final boolean isCopyAndPasteModeEnabled() {
        return this.copyAndPasteEnabled;
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final boolean isMultiplivativeDotEnabled() {
        return this.multiplicativeDotEnabled;
    }

    /**
     * Records a new document state and notifies listeners. With the solver on and a new content
     * instance, the content is merged, solved and aligned first; if that throws, the error is
     * logged and reported and the unsolved content is stored. Change detection uses identity, so
     * pushing the same instances adds no entry.
     */
    public final void pushHistory(Selection<? extends IElement> newContent) {
        Selection<Container> current = this.getCurrentHistoryEntry();
        Container converted = (Container) newContent.getConverted();
        Container previousConverted = current.getConverted();
        List<Trace2> traces = newContent.getTraces();
        List<Trace2> previousTraces = current.getTraces();
        if(this.solverEnabled && previousConverted != converted) {
            try {
                // Resets the view only when the new state has no strokes and none is being drawn,
                // such as after clear.
                if(traces.isEmpty() && this.activeTrace == null) {
                    this.resetMatrix();
                }

                Element2 merged = (Element2) new MathElementMerger().convert(converted);
                converted = (Container) ConversionMerger.alignElements((Element2) new MathSolver(this).convert(merged), this);
            }
            catch(Throwable exception) {
                LogUtil.i("Editor", LogUtil.getStackTraceString(exception));
                this.notifyError(exception);
            }
        }

        // Identity checks: a new container or a new trace list counts as a change, even if the
        // contents are equal.
        boolean contentChanged = previousConverted != converted;
        boolean tracesChanged = previousTraces != traces;
        if(contentChanged || tracesChanged) {
            this.setCurrentSelection(this.emptySelection);
            synchronized(this.lock) {
                converted.getContentBoundBox();
                if(this.autoConversionEnabled) {
                    // Drop the entries that only added unconverted strokes to the previous content
                    while(this.undoIndex >= 0) {
                        Selection<Container> entry = this.history.get(this.undoIndex);
                        if(entry.getConverted() == previousConverted && !entry.getTraces().isEmpty()) {
                            this.history.remove(this.undoIndex);
                            --this.undoIndex;
                            continue;
                        }

                        break;
                    }

                    // When every entry down to index 0 was removed, the index is -1; a trace-free
                    // base entry with the previous content is inserted and the index goes back to
                    // 0, so history is never empty.
                    if(this.undoIndex == -1) {
                        this.history.add(0, new Selection<>(previousConverted, Collections.emptyList()));
                        ++this.undoIndex;
                    }
                }

                // Discards redo entries past the current one: with 5 entries and undoIndex 2, the
                // index becomes 3, entries 3 and 4 are cleared, and the new entry is added at 3.
                ++this.undoIndex;
                this.history.subList(this.undoIndex, this.history.size()).clear();
                this.history.add(new Selection<>(converted, traces));
                // Once the index reaches 256, the oldest entry is dropped and the index moves back
                // to 255, keeping 256 entries.
                if(this.undoIndex >= this.maxHistorySize) {
                    --this.undoIndex;
                    this.history.remove(0);
                }

                if(traces.isEmpty()) {
                    this.convertedContent = Container.EMPTY;
                }
            }

            // Notifications run outside the lock, so listener code cannot block other history
            // users on it.
            if(contentChanged) {
                this.notifyConvertedContentChanged(converted);
            }

            if(tracesChanged) {
                this.notifyTraceListChanged(traces);
            }

            this.invalidateLayers(RenderTarget.CONTENT_LAYERS);
        }
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void moveUndoStackIndex(int relativeIndex) {
        Container solved;
        Container previousConverted;
        List traces;
        List previousTraces;
        synchronized(this.lock) {
            int index = this.undoIndex + relativeIndex;
            if(index < 0 || index >= this.history.size()) {
                LogUtil.i("Editor", "Invalid History Index: " + index);
                return;
            }

            LogUtil.i("Editor", "HistoryIndex: " + index);
            Selection<Container> target = this.history.get(index);
            Selection<Container> current = this.getCurrentHistoryEntry();
            Container targetConverted = target.getConverted();
            solved = (Container) ConversionMerger.alignElements((Element2) new MathSolver(this).convert(targetConverted), this);
            previousConverted = current.getConverted();
            traces = target.getTraces();
            previousTraces = current.getTraces();
            Iterator<Element2> lineIterator = solved.children.iterator();
            while(lineIterator.hasNext()) {
                // Only elements one level below each line are refreshed; deeper elements are left
                // as they are.
                for(Iterator elementIterator = lineIterator.next().getChildren().iterator(); elementIterator.hasNext();) {
                    Element2 element = (Element2) elementIterator.next();
                    if(element instanceof Refreshable) {
                        ((Refreshable) element).refresh();
                    }
                }
            }

            this.history.set(index, new Selection<>(solved, traces));
            // The entry is replaced and the index updated in the same locked block, so readers
            // never see the new index with the old entry.
            this.undoIndex = index;
        }

        boolean contentChanged = previousConverted != solved;
        boolean tracesChanged = previousTraces != traces;
        if(contentChanged || tracesChanged) {
            // Here the repaint comes before the notifications, and the trace notification restarts
            // recognition.
            this.invalidateLayers(RenderTarget.CONTENT_LAYERS);
            if(contentChanged) {
                this.notifyConvertedContentChanged(solved);
            }

            if(tracesChanged) {
                this.notifyTraceListChanged(traces);
            }
        }
    }

    /**
     * Stores the view box and converts its finite corners to document coordinates for the editor
     * area. Infinite coordinates are kept as they are, so an unbounded side stays unbounded.
     */
    public final void setViewBox(BoundBox viewBox, boolean layout) {
        if(viewBox == null) {
            return;
        }

        this.lastViewBox = viewBox;
        float left = viewBox.getLeft();
        float top = viewBox.getTop();
        float right = viewBox.getRight();
        float bottom = viewBox.getBottom();
        if(NumberChecks.isFiniteFloat(left) && NumberChecks.isFiniteFloat(top)) {
            this.mapPoint(left, top);
            left = this.pointBuffer[0];
            top = this.pointBuffer[1];
        }

        if(NumberChecks.isFiniteFloat(right) && NumberChecks.isFiniteFloat(bottom)) {
            this.mapPoint(right, bottom);
            right = this.pointBuffer[0];
            bottom = this.pointBuffer[1];
        }

        // BoundBox takes left, right, top, bottom in that order.
        this.boundBox = new BoundBox(left, right, top, bottom);
        Element2 convertedElement = this.getConvertedElement();
        // Relayout only happens when asked and when there is content; the pushed entry reuses the
        // current trace list, so no trace change is signaled and recognition does not rerun.
        if(convertedElement.getBoundBox().isNonempty() && layout) {
            Container aligned = (Container) ConversionMerger.alignElements(convertedElement, this);
            this.pushHistory(new Selection<>(aligned, this.getTraces()));
        }
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final boolean paste(float x, float y, ClipboardManager clipboardManager) {
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        boolean pasted = false;
        if(primaryClip != null) {
            BaseBundle extras = primaryClip.getDescription().getExtras();
            String text;
            String[] lines;
            if(extras != null && (text = extras.getString("text/vnd.galnolia.equation")) != null) {
                lines = text.trim().split("\n");
            }
            else {
                lines = null;
            }

            if(lines != null) {
                ArrayList elements = new ArrayList<>();
                ArrayList<BoundBox> boxes = new ArrayList<>();
                // Each line holds "latex%left,top,right,bottom"
                for(String line : lines) {
                    int separator = line.indexOf(37);
                    if(separator != -1) {
                        try {
                            Group expression = LatexConverter.tokenizeLatex(line.substring(0, separator));
                            String[] coordinates = line.substring(separator + 1).split(",");
                            // The text lists left, top, right, bottom, so indices 2 and 1 are
                            // swapped to match the constructor order.
                            BoundBox box = new BoundBox(Float.parseFloat(coordinates[0]), Float.parseFloat(coordinates[2]), Float.parseFloat(coordinates[1]), Float.parseFloat(coordinates[3]));
                            elements.add(expression);
                            boxes.add(box);
                        }
                        catch(Exception exception) {
                            LogUtil.w("CopyAndPasteHelper", exception);
                        }
                    }
                }

                int count = elements.size();
                if(count > 0) {
                    BoundBox unionBox = BoundBox.union(boxes.iterator());
                    // Centers the union of pasted boxes on the paste point, then clips it to the
                    // editor area.
                    BoundBox targetBox = BoundBox.intersect(unionBox.translate(x - unionBox.getCenterX(), y - unionBox.getCenterY()), this.getOrCreateBoundBox());
                    // Picks the largest scale that fits the union inside the clipped box; the tiny
                    // epsilon avoids division by zero for a zero-size union. With an unbounded
                    // editor, a union of 0..100 by 0..50 pasted at (200, 100) gives scale 1 and
                    // offsets 150 and 75.
                    float scale = Math.min(targetBox.getWidth() / (unionBox.getWidth() + 1e-15F), targetBox.getHeight() / (unionBox.getHeight() + 1e-15F));
                    float offsetX = targetBox.getCenterX() - unionBox.getCenterX() * scale;
                    float offsetY = targetBox.getCenterY() - unionBox.getCenterY() * scale;
                    ArrayList<MathElement> mathElements = new ArrayList<>(count);
                    for(int index = 0; index < count; index++) {
                        BoundBox box = boxes.get(index);
                        // Scales each box and shifts it by the offsets; if the editor's right edge
                        // were 220 in that example, scale would be 0.7 and the union would land at
                        // 150..220.
                        BoundBox placedBox = new BoundBox(box.getLeft() * scale + offsetX, box.getRight() * scale + offsetX, box.getTop() * scale + offsetY, box.getBottom() * scale + offsetY);
                        // Each pasted expression becomes a math element with a single candidate of
                        // confidence 1.0 and no traces.
                        mathElements.add(new MathElement(Collections.singletonList(new Alternative<>((Element2) elements.get(index), 1.0)), Collections.emptyList(), placedBox, null));
                    }

                    Container content = new Container(Collections.singletonList(new Text(mathElements)), Collections.emptyList());
                    // Applied on the worker, so the paste is ordered after pending recognition and
                    // conversion tasks.
                    this.worker.submit(new com.heytap.cloudkit.libsync.metadata.DispatchRunnable(this, content, 6));
                    LogUtil.i("CopyAndPasteHelper", "Pasted");
                    pasted = true;
                }
            }
        }

        return pasted;
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void redo() {
        LogUtil.i("Editor", "Trying to redo");
        // At the last entry the move computes an out-of-range index and only logs.
        this.moveUndoStackIndex(1);
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void removeEditorListener(EditorListener editorListener) {
        // Compares referents by identity; entries whose referent is the given listener are
        // removed.
        Iterator iterator = this.listeners.iterator();
        while(iterator.hasNext()) {
            if(((WeakReference) iterator.next()).get() == editorListener) {
                iterator.remove();
            }
        }
    }

    @Override
    public final void setAnalyzerMode(GenericRecognizer.AnalyzerMode analyzerMode) {
        this.analyzerMode = analyzerMode;
        // Reruns recognition on the current traces so the new mode takes effect at once.
        this.triggerRecognition();
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void setAutoConversionDelayMilliseconds(long autoConversionDelayMilliseconds) {
        this.autoConversionDelayMillis = autoConversionDelayMilliseconds;
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void setAutoConversionEnabled(boolean autoConversionEnabled) {
        this.autoConversionEnabled = autoConversionEnabled;
        // The scheduler is created once and kept when auto-conversion is turned off again.
        if(autoConversionEnabled && this.scheduler == null) {
            this.scheduler = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void setCopyAndPasteMode(int copyAndPasteMode) {
        this.copyAndPasteMode = copyAndPasteMode;
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void setCopyAndPasteModeEnabled(boolean copyAndPasteModeEnabled) {
        this.copyAndPasteEnabled = copyAndPasteModeEnabled;
        this.invalidateLayers(RenderTarget.CONTENT_LAYERS);
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void setCopyBgColor(int copyBgColor) {
        // Adds the color as a foreground rule for the "highlighter" style class.
        StyleProperty property = Style.createForegroundColorProperty(copyBgColor);
        this.styleSheet.addRuleForClass("highlighter", property);
    }

    @Override
    public final void setEditorViewBgColor(int editorViewBgColor) {
        this.editorViewBgColor = editorViewBgColor;
        // Stores the color and adds it as a background rule for the "canvas" style class.
        StyleProperty property = Style.createBackgroundColorProperty(editorViewBgColor);
        this.styleSheet.addRuleForClass("canvas", property);
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void setMathConfig(Recognizer.Config config) {
        // Replaces the recognizer config object and reruns recognition with it.
        this.genericRecognizer.config = config;
        this.triggerRecognition();
    }

    @Override
    public final void setMultiplivativeDotEnabled(boolean multiplivativeDotEnabled) {
        this.multiplicativeDotEnabled = multiplivativeDotEnabled;
        // Updates the flag and the recognizer-side setting; getSolverContext reads the flag when
        // it creates the default context.
        SimpleRecognize.enableMathDotConvertMultiplication(multiplivativeDotEnabled);
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void setPredictTrajectory(boolean predictTrajectory) {
        this.predictTrajectory = predictTrajectory;
        // The executor is created once, with an initial task queued; turning prediction off keeps
        // it.
        if(predictTrajectory && this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
            this.executor.submit(new androidx.core.view.g(this, 16));
        }
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void setRenderTarget(RenderTarget renderTarget) {
        this.renderTarget = new WeakReference<>(renderTarget);
        if(renderTarget != null) {
            float dpiX = renderTarget.getDpiX();
            float dpiY = renderTarget.getDpiY();
            // Geometric mean of both axes: 160 and 240 give about 195.96.
            this.dpi = (float) Math.sqrt(dpiY * dpiX);
            // Divides by the matrix scale, so a view zoomed by a factor of 2 gives the recognizer
            // half the screen DPI.
            float recognizerDpi = this.dpi / this.matrix.mapRadius(1f);
            if(this.genericRecognizer.config == null) {
                this.genericRecognizer.config = new Recognizer.Config();
            }
            this.genericRecognizer.config.setXDpi(recognizerDpi);
            if(this.genericRecognizer.config == null) {
                this.genericRecognizer.config = new Recognizer.Config();
            }
            this.genericRecognizer.config.setYDpi(recognizerDpi);
            if(this.predictTrajectory && this.executor == null) {
                this.executor = Executors.newSingleThreadExecutor();
                this.executor.submit(new androidx.core.view.g(this, 16));
            }

            if(this.executor != null) {
                this.executor.submit(new androidx.room.l(this, 16));
            }
        }

        this.invalidateLayers(RenderTarget.ALL_LAYERS);
    }

    @Override
    public final void setSolverContext(SolverContext solverContext) {
        this.solverContext = solverContext;
        // The adapter is always updated; a solving task is queued only while the solver is on.
        HWREngineAdapter.setSolverContext(solverContext);
        if(this.solverEnabled) {
            this.worker.submit(new androidx.activity.c(this, 9));
        }
    }

    @Override
    public final void setSolverEnabled(boolean solverEnabled) {
        this.solverEnabled = solverEnabled;
        if(solverEnabled) {
            // Turning the solver off queues nothing and leaves the stored content as it is.
            this.worker.submit(new androidx.activity.c(this, 9));
        }
    }

    @Override  // com.galnolia.calculator.ink.editor.IEditor
    public final void setToolForType(int pointerType, PointerTool tool) {
        // A null tool for type 0 resets it to the pen instead of removing it, so getToolForType
        // always has a fallback; for other types null removes the mapping, and null for an
        // unmapped type does nothing.
        if(tool != null) {
            this.tools.put(Integer.valueOf(pointerType), tool);
        }
        else if(this.tools.containsKey(Integer.valueOf(pointerType))) {
            if(pointerType == 0) {
                this.tools.put(Integer.valueOf(0), CalculatorVariable.PEN_TOOL);
            }
            else {
                this.tools.remove(Integer.valueOf(pointerType));
            }
        }
    }

    @Override
    public final void undo() {
        LogUtil.i("Editor", "Undo");
        synchronized(this.lock) {
            if(this.undoIndex == 0) {
                List<Trace2> traces = this.getTraces();
                if(!traces.isEmpty()) {
                    // Keep a step without the last stroke so it can be undone
                    this.history.add(0, new Selection(this.getConvertedElement(), traces.subList(0, traces.size() - 1)));
                    this.undoIndex = 1;
                }
            }
        }

        this.moveUndoStackIndex(-1);
    }
}

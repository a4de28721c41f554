package com.galnolia.calculator.ink.editor;

import android.content.ClipboardManager;
import android.graphics.Matrix;

import com.galnolia.calculator.ink.analyzer.GenericRecognizer;
import com.galnolia.calculator.ink.graphics.IStyleSheet;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.IElement;
import com.galnolia.calculator.ink.recognizer.Recognizer;
import com.galnolia.calculator.ink.solver.SolverContext;

import java.util.List;

/**
 * Editing surface that holds handwritten traces, converted math content, undo history and the
 * tools applied to pointer input.
 */
public interface IEditor {

    /**
     * Clears the Editor.
     */
    void clear();

    /**
     * Clears the current selection.
     */
    void clearSelection();

    /**
     * Adds an editor listener to be notified when the content of this editor changes.
     */
    void addEditorListener(EditorListener editorListener);

    /**
     * Removes an editor listener.
     */
    void removeEditorListener(EditorListener editorListener);

    /**
     * Gets the current root element of this editor.
     */
    IElement getConvertedElement();

    /**
     * Determines whether the editor converts automatically.
     */
    boolean isAutoConversionEnabled();

    /**
     * Sets whether the editor converts automatically.
     */
    void setAutoConversionEnabled(boolean enabled);

    /**
     * Sets the delay in milliseconds to be observed before autoconvert is triggered.
     */
    void setAutoConversionDelayMilliseconds(long delay);

    /**
     * Gets a list of traces describing all the currently drawn handwriting.
     */
    List<Trace2> getTraces();

    /**
     * Sets the solver context that is used for this document
     */
    void setSolverContext(SolverContext solverContext);

    /**
     * Gets the solver context that is used for this document
     */
    SolverContext getSolverContext();

    /**
     * Gets the list of undo items
     */
    List<Selection<IElement>> getHistory();

    /** Gets the current undo stack index */
    int getUndoStackIndex();

    /** True if an undo operation is possible */
    boolean canUndo();

    /**
     * Performs the undo action.
     */
    void undo();
    /** True if a redo operation is possible */
    boolean canRedo();

    /**
     * Performs the redo action
     */
    void redo();

    /**
     * Gets the active style sheet
     */
    IStyleSheet getStyleSheet();

    /**
     * Gets a PointerTool for a specific type
     *
     * @param type the tool type to query
     */
    PointerTool getToolForType(int type);
    /**
     * Sets the PointerTool for a specific type
     *
     * @param type the tool type to set
     * @param tool the tool object to set for the specific type
     */
    void setToolForType(int type, PointerTool tool);


    /**
     * Gets the matrix of the editor view
     */
    Matrix getMatrix();

    /**
     * Sets how copy chooses its content; CopyAndPasteHelper treats mode 0 as the whole converted
     * content and mode 2 as a preference for numeric content.
     */
    void setCopyAndPasteMode(int mode);

    int getCopyAndPasteMode();


    /**
     * Enables or disables CopyAndPaste interactions
     *
     * @param enabled true to allow copying, false to prevent copying
     */
    void setCopyAndPasteModeEnabled(boolean enabled);

    /** Whether or not copyAndPaste is enabled */
    boolean isCopyAndPasteModeEnabled();

    /** Returns the set of recognized mathematical expressions for the current context */
    List<List<? extends IElement>> getElementsToCopy();

    /** Copies the selected content to the clipboard */
    boolean copy(ClipboardManager clipboardManager);

    /** Pastes the clipboard content at the given position */
    boolean paste(float x, float y, ClipboardManager clipboardManager);

    /**
     * Moves the currently active undo stack index.
     *
     * @param targetIdx the target index to reach
     */
    void moveUndoStackIndex(int targetIdx);

    /**
     * Shut down all child objects.
     */
    void close();

    /**
     * Converts the current traces.
     */
    void convert();

    /**
     * Sets the target the editor renders into.
     */
    void setRenderTarget(RenderTarget rt);

    /**
     * When disabled, PenTool skips all gesture handling and every trace is written as content.
     */
    void setGestureEnabled(boolean enabled);

    /**
     * Sets the configuration used by the math recognizer.
     */
    void setMathConfig(Recognizer.Config config);

    /** Enables or disables the solver */
    void setSolverEnabled(boolean enabled);

    /** If preview should predict trajectory */
    void setPredictTrajectory(boolean willPredictTrajectory);
    /** Sets the background color for the EditorView */
    void setEditorViewBgColor(int color);

    /** Sets the background color for the copied elements */
    void setCopyBgColor(int color);

    /**
     * Enables or disables the multiplicative dot.
     */
    void setMultiplivativeDotEnabled(boolean enabled);
    /** Whether the multiplicative dot is enabled */
    boolean isMultiplivativeDotEnabled();

    /** Sets the analyzer mode */
    void setAnalyzerMode(GenericRecognizer.AnalyzerMode mode);

}

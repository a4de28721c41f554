package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.graphics.ITrace;
import com.galnolia.calculator.ink.model.IElement;

import java.util.List;

/** Receives notifications for various Editor events. */
public interface EditorListener {

  /** Called when the converted math content changed */
  void onConvertedContentChanged(IEditor editor, IElement newRoot);

  /** Called when warming up is done */
  void onPreheated(IEditor editor, long duration);

  /** Called when the selection changed */
  void onSelectionChanged(
      IEditor editor, IElement newRoot, List<ITrace> traces, float traceXOffset, float traceYOffset);

  /** Called when the trace list changed */
  void onTraceListChanged(IEditor editor, List<ITrace> traces);

  /**
   * Called when the unconverted content changed; clearSelection tells the listener whether to drop
   * its current selection.
   */
  void onUnconvertedContentChanged(IEditor editor, IElement newRoot, boolean clearSelection);

  /**
   * Called when an editor operation failed.
   */
  void onError(IEditor editor, Throwable e);
}

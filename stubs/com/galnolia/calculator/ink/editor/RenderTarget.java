// Stand-in for the handwriting calculator SDK's render target, written from its callers
// com.galnolia.calculator.ink.editor.InkEditor, PointerTool and com.galnolia.hwr.demo.calculator.ui.EditorView:
// the view that draws the editor in three layers (background, converted model, captured ink) and is told which
// of them to redraw.
package com.galnolia.calculator.ink.editor;

import java.util.EnumSet;

public interface RenderTarget {
    enum Layer {
        BACKGROUND,
        MODEL,
        CAPTURE
    }

    EnumSet<Layer> ALL = EnumSet.allOf(Layer.class);
    EnumSet<Layer> ALL_LAYERS = ALL;
    /** A pan or zoom moves every layer. */
    EnumSet<Layer> VIEW_LAYERS = ALL;
    /** New converted content replaces the ink it was made from. */
    EnumSet<Layer> CONTENT_LAYERS = EnumSet.of(Layer.MODEL, Layer.CAPTURE);
    /** A selection marks converted items and the ink around them. */
    EnumSet<Layer> SELECTION_LAYERS = EnumSet.of(Layer.MODEL, Layer.CAPTURE);
    /** Live ink is drawn on the capture layer alone. */
    EnumSet<Layer> TRACE_LAYERS = EnumSet.of(Layer.CAPTURE);

    float getDpiX();

    float getDpiY();

    void invalidate(EnumSet<Layer> layers);
}

/*
 * Runnable tied to one InkEditor whose run only dereferences that editor's predictor field and
 * does nothing further with it.
 */
package com.galnolia.calculator.ink.editor;

public final class EditorTaskThree implements Runnable {

    public final InkEditor editor;

    public EditorTaskThree(InkEditor editor, float x, float y, long time, float pressure, float tilt, float orientation, int pointerId, int toolType) {
        super();
        this.editor = editor;
    }

    @Override
    public void run() {
       // Fails when the editor has no predictor
       editor.predictor.getClass();
    }
}

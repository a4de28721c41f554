/*
 * Declares the single callback a motion-event handler must implement, returning a boolean.
 */
package com.nearme.note.editor.observer;

import android.view.MotionEvent;

public abstract class MotionEventHandler {
    public abstract boolean handleMotionEvent(MotionEvent event);
}

/*
 * Contract for views with async drawing, visible-area queries and partial repaints.
 */
package com.ixlalor.note.ui.view;

import android.graphics.Rect;

public interface AsyncDraw {
    boolean isAsyncDraw();

    void setAsycDraw(boolean asyncDraw);

    Rect getVisibleArea();

    void invalidateArea(Rect area);
}

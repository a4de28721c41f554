/*
 * LiveData Observer that hands each changed value, cast to List, to
 * HandPaintNotebookHelper.checkListNotNull$lambda$4.
 */
package com.nearme.note.paint;

import androidx.lifecycle.Observer;

import java.util.List;

public final class HandPaintNotebookObserver implements Observer {

    @Override
    public final void onChanged(Object value) {
        HandPaintNotebookHelper.checkListNotNull$lambda$4((List) value);
    }
}

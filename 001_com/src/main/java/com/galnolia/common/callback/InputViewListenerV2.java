/*
 * Receives events from an input view: point changes on a recognize path, undo and redo of path
 * actions, selection changes, recognition resets, menu requests at a position, selection state and
 * long presses. None has a default, so implementers must handle every event.
 */
package com.galnolia.common.callback;

import android.graphics.RectF;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.common.bean.PathAction;

import java.util.List;

public interface InputViewListenerV2 {
    void afterPointChanged(RecognizePath recognizePath);

    void undo(PathAction action);

    void redo(PathAction action);

    void selectorChange(List<RecognizePath> selectorPath, List<RecognizePath> undoPathList);

    void resetRecognize(List<RecognizePath> selectorPath, PathAction undoAction, RecognizePath pathAction);

    void showMenu(int left, int top, RectF rectF);

    void onPointSelectorChanged(boolean isSelected);


    void onLongClick(float x, float y);
}

/*
 * One class serves two listener interfaces and reads owner and model differently for each. As an
 * animator-end listener it expects a QuickNoteListFragment and a Boolean. As a shape-recognize
 * listener it expects a ShapeRecognizeUtil and an InkModel.
 */
package com.nearme.note.activity.richedit;

import com.nearme.note.activity.list.NoteModeSwitcher;
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkModel;
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ShapeRecognizeUtil;
import com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener;

public final class RichEditListenerAdapter implements NoteModeSwitcher.OnAnimatorEndListener, IShapeRecognizeListener {
    public final Object owner;
    public final Object model;

    public RichEditListenerAdapter(Object owner, Object model) {
        this.owner = owner;
        this.model = model;
    }

    @Override // com.nearme.note.activity.list.NoteModeSwitcher.OnAnimatorEndListener
    public final void onAnimatorEnd() {
        // Calling this on an instance built for shape recognition throws ClassCastException,
        // because owner must be a QuickNoteListFragment here.
        QuickNoteListFragment.onFlagChanged((QuickNoteListFragment) this.owner, (Boolean) this.model);
    }

    @Override // com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener
    public final String syncRecognize(double[] xs, double[] ys, double[] pressures) {
        return InkModel.recognizeShape((ShapeRecognizeUtil) this.owner, (InkModel) this.model, xs, ys, pressures);
    }
}

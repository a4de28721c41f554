/*
 * A Function3 with two uses. Kind 0 forwards a FolderInfo, an Integer and a Boolean to the view
 * model's folder-notes change handler and returns its result. Any other kind unboxes its three
 * arguments, which throws on null or a wrong type, then resets the toolbar to its targetMode and
 * returns Unit.
 */
package com.nearme.note.main.note;

import com.oplus.note.repo.note.entity.FolderInfo;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class NoteListTripleHandler implements Function3 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object owner;

    public /* synthetic */ NoteListTripleHandler(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (this.kind) {
            case 0:
                return NoteListViewModel.onFolderNotesChanged((NoteListViewModel) this.owner, (FolderInfo) p1, (Integer) p2, (Boolean) p3);
            default:
                ToolbarAnimation toolbarAnimation = (ToolbarAnimation) this.owner;
                ((Integer) p1).intValue();
                ((Float) p2).floatValue();
                ((Boolean) p3).booleanValue();
                // targetMode is read when the callback runs, so the reset uses the mode held at
                // that moment rather than when the callback was built.
                toolbarAnimation.resetViews(toolbarAnimation.targetMode);
                return Unit.INSTANCE;
        }
    }
}

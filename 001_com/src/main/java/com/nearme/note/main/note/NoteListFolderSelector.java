/*
 * Adapts two-argument callbacks to Kotlin Function2. Kind 0 forwards an Integer and a Folder to
 * the fragment's label folder click handler and returns its result. Any other kind drives the
 * floating toolbar animation: it passes the Float argument as progress, with both flags true, and
 * returns Unit because the Kotlin function type needs a value.
 */
package com.nearme.note.main.note;

import com.oplus.note.repo.note.entity.Folder;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NoteListFolderSelector implements Function2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object owner;

    public /* synthetic */ NoteListFolderSelector(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return NoteListFragment.onLabelFolderClick((NoteListFragment) this.owner, (Integer) p1, (Folder) p2);
            default:
                TbFloatAnimation tbFloatAnimation = (TbFloatAnimation) this.owner;
                ((Integer) p1).intValue();
                tbFloatAnimation.showExtraWithProgress((Float) p2, true, true);
                return Unit.INSTANCE;
        }
    }
}

/*
 * One-argument callback bound to an edit fragment that casts its argument per kind. Kind 0 takes a
 * loaded RichNoteWithAttachments, and kinds 1 and 2 take Booleans. Any other kind takes a
 * Function0, passed with the fragment to replaceAigcText. The handler's result is returned to the
 * caller.
 */
package com.nearme.note.activity.richedit.webview;

import com.oplus.note.repo.note.entity.RichNoteWithAttachments;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditLoadFunction implements Function1 {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVNoteViewEditLoadFunction(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.onRichNoteLoaded(fragment, (RichNoteWithAttachments) obj);
            case 1:
                return WVNoteViewEditFragment.onLoadStateChanged(fragment, (Boolean) obj);
            case 2:
                return WVNoteViewEditFragment.onLoadFlagChanged(fragment, (Boolean) obj);
            // Any kind from 3 up, or a negative kind, ends here.
            default:
                return WVNoteViewEditAigcListener.replaceAigcText(fragment, (Function0) obj);
        }
    }
}

/*
 * Zero-argument callback over one untyped target. Kinds 0 to 3 cast the target to the edit
 * fragment and return a static routine's result. Any other kind treats the target as a share id
 * String, stops that share through the shared NoteH5ShareManager instance and returns Unit.
 */
package com.nearme.note.activity.richedit.webview;

import com.nearme.note.activity.richedit.h5Share.NoteH5ShareManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WVNoteViewEditShareSupplier implements Function0 {
    public final int kind;
    public final Object target;

    public WVNoteViewEditShareSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.initCoverDoodleView((WVNoteViewEditFragment) target);
            case 1:
                return WVNoteViewEditFragment.onShareAction((WVNoteViewEditFragment) target);
            case 2:
                return WVNoteViewEditFragment.runEncryptOrDecryptNote((WVNoteViewEditFragment) target);
            case 3:
                return LargeMenuImgClickListener.clearExtraPopStateAndReturn((WVNoteViewEditFragment) target);
            default:
                // Reached for kind 4 and any other unlisted value, so the target must then be a
                // String.
                String shareId = (String) target;
                NoteH5ShareManager.Companion.getInstance().stopShare(shareId);
                return Unit.INSTANCE;
        }
    }
}

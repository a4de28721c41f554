/*
 * Adapts two fragment callbacks to Kotlin's one-argument function type. Kind 0 passes the argument
 * as a Collection to onCollectionChanged, and any other kind passes it as a ChosenFolderInfo to
 * onFolderChosen. The callback's return value is handed back unchanged.
 */
package com.nearme.note.activity.richedit.coverpaint;

import java.util.Collection;

import com.oplus.note.notebook.ChosenFolderInfo;

import kotlin.jvm.functions.Function1;

public final class CoverPaintCollectionConsumer implements Function1 {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintCollectionConsumer(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                // The unchecked cast means a caller must supply a Collection for kind 0; any other
                // non-null type throws ClassCastException here.
                return WVNoteViewEditFragmentCoverPaint.onCollectionChanged(this.this_field, (Collection) obj);
            default:
                return WVNoteViewEditFragmentCoverPaint.onFolderChosen(this.this_field, (ChosenFolderInfo) obj);
        }
    }
}

/*
 * One-argument callback bound to an edit fragment. Kind 0 takes an Integer, kind 1 a Collection,
 * and any other kind a Boolean; each goes to a static fragment handler whose result is returned.
 */
package com.nearme.note.activity.richedit.webview;

import java.util.Collection;

import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditValueFunction implements Function1 {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVNoteViewEditValueFunction(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.onIntegerStateChanged(fragment, (Integer) obj);
            case 1:
                return WVNoteViewEditFragment.onCollectionLoaded(fragment, (Collection) obj);
            // Boolean is the fallback type, so an unlisted kind given any other argument type
            // fails the cast.
            default:
                return WVNoteViewEditFragment.onBooleanStateChanged(fragment, (Boolean) obj);
        }
    }
}

/*
 * One-argument callback bound to an edit fragment that routes its argument by kind. Kind 0 ignores
 * the argument: it copies title and content from the web view container into the view model, then
 * calls resetAndReduceOperation. Kinds 1 to 3 pass an Integer, a KeyEvent or a MotionEvent to
 * static fragment handlers, and any other kind returns Unit.
 */
package com.nearme.note.activity.richedit.webview;

import android.view.KeyEvent;
import android.view.MotionEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditDispatcher implements Function1 {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVNoteViewEditDispatcher(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                // Kind 0 never reads obj, so any argument, null included, is accepted. The copy
                // from the web view happens before the reset call.
                fragment.getMViewModel().updateTitleAndContentDataFromJS(fragment.getWebViewContainer());
                fragment.getMViewModel().resetAndReduceOperation();
                return Unit.INSTANCE;
            case 1:
                return WVNoteViewEditFragment.onActivityCreatedCallback(fragment, (Integer) obj);
            case 2:
                return WVNoteViewEditFragment.handleKeyEvent(fragment, (KeyEvent) obj);
            case 3:
                return WVNoteViewEditFragment.onObserveTouchEvent(fragment, (MotionEvent) obj);
            // Kind 4 and every other value not listed return Unit without reading obj.
            default:
                // The body of this kind (onJsCallbackResult, over a String) is not in the tree.
                return Unit.INSTANCE;
        }
    }
}

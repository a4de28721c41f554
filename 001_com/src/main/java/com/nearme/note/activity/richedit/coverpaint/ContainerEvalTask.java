/*
 * Function0 that hands its stored text to the fragment's web editor container for evaluation when
 * invoked, and always returns Unit.
 */
package com.nearme.note.activity.richedit.coverpaint;

import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ContainerEvalTask implements Function0 {
    public final String text;
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public ContainerEvalTask(WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint, String str) {
        this.text = str;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
    }

    @Override
    public final Object invoke() {
        String text = this.text;
        // Nothing runs when the text is null or the fragment has no container yet. The container
        // is looked up at invoke time, not at construction, and no result callback is passed.
        if (text != null) {
            WebEditorContainer webViewContainer = fragment.getWebViewContainer();
            if (webViewContainer != null) {
                webViewContainer.evaluate(text, null);
            }
        }
        return Unit.INSTANCE;
    }
}

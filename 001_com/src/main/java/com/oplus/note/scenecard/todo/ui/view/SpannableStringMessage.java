/*
 * Builds a getSpannableString message from a text, a final flag and the controller's text view
 * contents. The text view is read when invoke is called, not at construction, so the message shows
 * its contents at that later moment.
 */
package com.oplus.note.scenecard.todo.ui.view;

import kotlin.jvm.functions.Function0;

public final class SpannableStringMessage implements Function0 {
    public final InputContentController controller;
    public final boolean isFinalResult;
    public final String text;

    public SpannableStringMessage(String text, InputContentController controller, boolean isFinalResult) {
        this.text = text;
        this.controller = controller;
        this.isFinalResult = isFinalResult;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        CharSequence content = this.controller.textView.getText();
        return "getSpannableString:text:" + this.text + " tv:" + content + " final:" + this.isFinalResult;
    }
}

/*
 * Formats a speech result text and its final flag into one onSpeechServiceResult message, built
 * only when invoke is called.
 */
package com.oplus.note.scenecard.todo.ui.view;

import kotlin.jvm.functions.Function0;

public final class SpeechResultMessage implements Function0 {
    public final boolean finalResult;
    public final String text;

    public SpeechResultMessage(String text, boolean finalResult) {
        this.text = text;
        this.finalResult = finalResult;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return "onSpeechServiceResult => " + this.text + " ,isFinal:" + this.finalResult;
    }
}

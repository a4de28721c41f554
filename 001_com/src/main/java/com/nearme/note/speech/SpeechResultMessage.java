/*
 * Holds one speech recognition result and whether it is final.
 */
package com.nearme.note.speech;

import kotlin.jvm.functions.Function0;

public final class SpeechResultMessage implements Function0 {
    public final boolean isFinal;
    public final String resultText;

    public SpeechResultMessage(String resultText, boolean isFinal) {
        this.resultText = resultText;
        this.isFinal = isFinal;
    }

    /**
     * As a Kotlin Function0, invoking it builds a log line from both fields, for example
     * "onResult:hi isFinal:true".
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return "onResult:" + this.resultText + " isFinal:" + this.isFinal;
    }
}

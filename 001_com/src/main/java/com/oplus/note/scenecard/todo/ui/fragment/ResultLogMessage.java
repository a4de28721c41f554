/*
 * Builds an ASR result log message lazily, so the string is only assembled when the logger calls
 * invoke.
 */
package com.oplus.note.scenecard.todo.ui.fragment;

import kotlin.jvm.functions.Function0;

public final class ResultLogMessage implements Function0<String> {
    public final String result;
    public final boolean isFinal;

    public ResultLogMessage(String str, boolean z4) {
        this.result = str;
        this.isFinal = z4;
    }

    @Override
    public final String invoke() {
        // For example, result "buy milk" with isFinal true gives "onResult:buy milk isFinal:true".
        return "onResult:" + this.result + " isFinal:" + this.isFinal;
    }
}

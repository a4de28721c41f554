/*
 * Returns a fixed result text; the constructor always sets the result flag to true, so invoke
 * yields result=true.
 */
package com.oplus.screenshot.editor.common;

import kotlin.jvm.functions.Function0;

public final class ResultMessage implements Function0 {
    public final boolean $result;

    public ResultMessage() {
        super();
        this.$result = true;
    }

    @Override
    public final Object invoke() {
        return "result=" + this.$result;
    }
}

/*
 * Builds a log message lazily: invoke turns the stored spend value into a createAshmemBitmap
 * hardware line only when it is called.
 */
package com.oplus.screenshot.common.extend;

import kotlin.jvm.functions.Function0;

public final class CreateAshmemBitmapLog implements Function0<String> {
    public final long spend;

    public CreateAshmemBitmapLog(long spend) {
        this.spend = spend;
    }

    @Override
    public String invoke() {
        return "createAshmemBitmap : hardware, spend=" + this.spend;
    }
}

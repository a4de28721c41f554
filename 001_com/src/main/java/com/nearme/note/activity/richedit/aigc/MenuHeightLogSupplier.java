/*
 * Builds a log line from the two captured floats only when invoked. For example, 120.0 and 16.0
 * give "menuHeight:120.0, webMarginBtm:16.0".
 */
package com.nearme.note.activity.richedit.aigc;

import kotlin.jvm.functions.Function0;

public final class MenuHeightLogSupplier implements Function0 {
    public final float menuHeight;
    public final float webMarginBottom;

    public MenuHeightLogSupplier(float menuHeight, float webMarginBottom) {
        this.menuHeight = menuHeight;
        this.webMarginBottom = webMarginBottom;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return "menuHeight:" + menuHeight + ", webMarginBtm:" + webMarginBottom;
    }
}

/*
 * Turns the source string into a result. Tag 0 passes it to
 * NoteViewEditAigcTextHelper.applyRewriteStartFilter, while other tags give a message such as "by
 * drag; rect is empty" for source "drag".
 */
package com.nearme.note.activity.richedit.aigc;

import kotlin.jvm.functions.Function0;

public final class AigcRectLogSupplier implements Function0 {
    public final int type;
    public final String source;

    public AigcRectLogSupplier(String source, int type) {
        this.type = type;
        this.source = source;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return NoteViewEditAigcTextHelper.applyRewriteStartFilter(this.source);
            default:
                return "by " + this.source + "; rect is empty";
        }
    }
}

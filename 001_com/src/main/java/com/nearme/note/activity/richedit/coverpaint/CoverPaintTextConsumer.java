package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function1;

/**
 * Stateless: holds no fragment and passes the argument, cast to String, to consumeText.
 */
public final class CoverPaintTextConsumer implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return WVNoteViewEditFragmentCoverPaint.consumeText((String) obj);
    }
}

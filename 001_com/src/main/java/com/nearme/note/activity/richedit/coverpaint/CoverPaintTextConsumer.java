package com.nearme.note.activity.richedit.coverpaint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stateless: holds no fragment. The cover-paint container's API names this type; nothing creates it.
 */
public final class CoverPaintTextConsumer implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The cover-paint fragment's consumeText, this body, stands nowhere in the tree.
        return Unit.INSTANCE;
    }
}

/*
 * Runs AIGCSupportManager.checkSupport on the stored input when called, so the check can be handed
 * to an executor and its result read later.
 */
package com.oplus.note.aigc.manager;

import java.util.concurrent.Callable;

public final class AigcSupportCallable implements Callable {

    public final String input;

    public AigcSupportCallable(String str) {
        this.input = str;
    }

    @Override
    public final Object call() {
        AIGCSupportManager.INSTANCE.getClass();
        return AIGCSupportManager.checkSupport(input);
    }
}

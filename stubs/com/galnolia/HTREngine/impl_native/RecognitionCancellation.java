// Stand-in for the class RecognitionCancellation of the handwriting recognition engine SDK (com.galnolia.HTREngine), written from its callers in this tree.
package com.galnolia.HTREngine.impl_native;

/**
 * A flag that asks a running page recognition to stop; the native editor polls it.
 */
public class RecognitionCancellation {
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

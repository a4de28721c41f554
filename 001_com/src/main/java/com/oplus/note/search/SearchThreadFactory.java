/*
 * Creates daemon threads named NoteSearchManager, so search work does not keep the JVM from
 * exiting.
 */
package com.oplus.note.search;

import java.util.concurrent.ThreadFactory;

public final class SearchThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("NoteSearchManager");
        thread.setDaemon(true);
        return thread;
    }
}

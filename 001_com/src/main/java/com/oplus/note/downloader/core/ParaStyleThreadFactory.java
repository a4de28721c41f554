/*
 * Creates daemon threads all named ParaStyleDownloader, so these threads never stop the JVM from
 * exiting.
 */
package com.oplus.note.downloader.core;

import java.util.concurrent.ThreadFactory;

public final class ParaStyleThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        final Thread thread = new Thread(runnable, "ParaStyleDownloader");
        thread.setDaemon(true);
        return thread;
    }
}

/*
 * Builds daemon threads all named SkinDownloader, and being daemons they do not hold the JVM open
 * at exit.
 */
package com.oplus.note.downloader.core;

import java.util.concurrent.ThreadFactory;

public final class SkinThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        final Thread thread = new Thread(runnable, "SkinDownloader");
        thread.setDaemon(true);
        return thread;
    }
}

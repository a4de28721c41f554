package com.oplus.todo.search;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the thread that the to-do search index work runs on.
 */
public final class TodoSearchThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("TodoSearchManager");
        // Daemon, so pending index work never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    }
}

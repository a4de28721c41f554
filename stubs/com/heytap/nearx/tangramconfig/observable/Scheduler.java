// Stand-in for the cloud config SDK's thread choice (outside SDK, not in the tree): io() runs work on a
// shared pool of background threads.
package com.heytap.nearx.tangramconfig.observable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Scheduler {
    private static final Scheduler IO = new Scheduler(Executors.newCachedThreadPool());

    private final Executor executor;

    private Scheduler(ExecutorService executor) {
        this.executor = executor;
    }

    public static Scheduler io() {
        return IO;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}

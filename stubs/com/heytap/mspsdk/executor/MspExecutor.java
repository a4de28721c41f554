// Stand-in for the MSP SDK's task executor (outside SDK, not in the tree): one shared single background thread
// that runs the SDK's tasks in order.
package com.heytap.mspsdk.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MspExecutor implements Executor {
    private static final MspExecutor INSTANCE = new MspExecutor();

    private final ExecutorService service = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "msp-executor");
        thread.setDaemon(true);
        return thread;
    });

    private MspExecutor() {
    }

    public static MspExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}

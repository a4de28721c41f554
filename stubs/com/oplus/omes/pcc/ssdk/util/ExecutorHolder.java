// Stand-in for the text recognition SDK's background executor (outside SDK, not in the tree): its tasks run in
// order on one thread.
package com.oplus.omes.pcc.ssdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    private static final ExecutorHolder INSTANCE = new ExecutorHolder();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ExecutorHolder() {
    }

    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }
}

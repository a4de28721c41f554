package androidx.core.view;

/**
 * A task handed to a new thread of the app's pools: running it runs the task. kind tells which pool
 * made it.
 */
public final class PoolThreadTask implements Runnable {
    public final Runnable task;
    public final int kind;

    public PoolThreadTask(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        task.run();
    }
}

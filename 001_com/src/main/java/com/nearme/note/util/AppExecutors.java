/*
 * Process-wide singleton that offers three executors, each created on first use: a cached pool for
 * disk IO, a single-thread executor, and a Handler-backed main-thread executor. Runnables are
 * handed straight to an executor, and Callables are submitted to the disk pool to get a Future. A
 * Task is wrapped in an AsyncTask, so execute runs on the pool and onResult is delivered
 * afterwards on the main thread. A null runnable or task is silently dropped by the execute
 * helpers.
 */
package com.nearme.note.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * - {@link Task} 相较于命令模式，主要差别在于：支持回调 {@link Task#onResult(Object)} 来
 * 进行结果等返回值的获取
 */
@Deprecated
public class AppExecutors {
    /**
     * Created on first use by diskIO, mainThread and singleThread respectively.
     */
    private ExecutorService mDiskIO;
    private MainThreadExecutor mMainThread;
    private Executor mSingleExecutor;

    private void executeCommand(Executor executor, Runnable runnable) {
        if (executor == null) {
            return;
        }

        if (runnable == null) {
            return;
        }

        executor.execute(runnable);
    }

    private <Result> void executeTask(Executor executor, Task<Result> task) {
        if (executor == null) {
            return;
        }

        if (task == null) {
            return;
        }

        // A new AsyncTask is made per Task because an AsyncTask instance can run only once;
        // executeOnExecutor runs it on the given pool instead of the default serial executor.
        TaskAsyncTask<Result> asyncTask = new TaskAsyncTask<>();
        asyncTask.task = task;
        asyncTask.executeOnExecutor(executor);
    }

    @NonNull
    public static AppExecutors getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Unlike executeCommand, there is no null check here; a null task makes submit throw
     * NullPointerException.
     */
    private <T> Future<T> submitCommand(ExecutorService executor,
                                        Callable<T> task) {
        return executor.submit(task);
    }

    public ExecutorService diskIO() {
        if (mDiskIO == null) {
            // The cached pool starts a thread for each concurrent task when none is idle, and
            // reuses idle threads.
            mDiskIO = Executors.newCachedThreadPool();
        }
        return mDiskIO;
    }

    public void executeCommandInDiskIO(Runnable command) {
        Executor executor = diskIO();
        executeCommand(executor, command);
    }

    public void executeOnMainThread(Runnable runnable) {
        executeCommand(mainThread(), runnable);
    }

    public void executeOnSingleThread(Runnable runnable) {
        executeCommand(singleThread(), runnable);
    }

    public <Result> void executeTaskInDiskIO(Task<Result> task) {
        Executor executor = diskIO();
        executeTask(executor, task);
    }

    public MainThreadExecutor mainThread() {
        if (mMainThread == null) {
            mMainThread = new MainThreadExecutor();
        }
        return mMainThread;
    }

    public Executor singleThread() {
        if (mSingleExecutor == null) {
            // Commands posted here run one at a time, in the order they were submitted.
            mSingleExecutor = Executors.newSingleThreadExecutor();
        }
        return mSingleExecutor;
    }

    public <T> Future<T> submitInDiskIO(Callable<T> task) {
        ExecutorService executor = diskIO();
        return submitCommand(executor, task);
    }

    public static final class InstanceHolder {
        /**
         * The instance is built when InstanceHolder is first loaded, which the JVM does once and
         * thread-safely.
         */
        public static final AppExecutors INSTANCE = new AppExecutors();
    }

    /**
     * 内部定义的 {@link Executor} 接口实现，能够将插入的任务
     * 在主线程处理（通过写法上的主线程的Looper 的 Handler 来处理）
     */
    public static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper at construction, so posted work runs on the UI thread whichever
         * thread calls execute.
         */
        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            mainThreadHandler.post(command);
        }

        /**
         * Removes only pending posts of that exact Runnable instance; a run already in progress is
         * not affected.
         */
        public void remove(Runnable r) {
            mainThreadHandler.removeCallbacks(r);
        }

        public void execute(Runnable command, long delayed) {
            // delayed is in milliseconds, measured from the time of posting.
            mainThreadHandler.postDelayed(command, delayed);
        }
    }

    /**
     * 异步任务，在后台执行 {@link Task} 并回调其结果
     */
    public static final class TaskAsyncTask<Result> extends AsyncTask<Void, Void, Result> {
        public Task<Result> task;

        @Override
        public final Result doInBackground(Void... voids) {
            // task must be assigned before executeOnExecutor, or this line throws
            // NullPointerException on the pool thread.
            return task.execute();
        }

        @Override
        public final void onPostExecute(Result result) {
            task.onResult(result);
        }
    }

    /**
     * 带结果回调的任务
     */
    public interface Task<Result> {
        /**
         * 执行任务
         *
         * @return 异步操作结果
         */
        Result execute();

        /**
         * 任务执行完成时回调
         *
         * @param result 传入的异步操作结果
         */
        void onResult(Result result);
    }
}

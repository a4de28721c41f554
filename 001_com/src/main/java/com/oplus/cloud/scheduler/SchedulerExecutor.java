/*
 * Runs sync requests one at a time on a single pool thread and reports when each starts and ends.
 * push records a request in mExecutingSyncRequests and posts it to a handler on a shared
 * HandlerThread looper, which wraps it in SyncWork and SyncFutureTask and submits it to EXECUTOR.
 * SyncWork finds an agent, holds manual-source requests while paused or rejects them once stopped,
 * notifies start and runs the request's doSync callback. SyncFutureTask.done turns failures into a
 * SyncResult, notifies end and frees the request for another push. The pause and cancel flags, the
 * looper and the pool are static and shared by every instance.
 */
package com.oplus.cloud.scheduler;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.oplus.cloud.CloudContext;
import com.oplus.cloud.agent.AbstractSyncAgentManager;
import com.oplus.cloud.agent.ISyncAgent;
import com.oplus.cloud.policy.SyncRequest;
import com.oplus.cloud.policy.SyncResult;
import com.oplus.cloud.utils.StaticHandler;
import com.oplus.note.logger.NoteLoggers;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SchedulerExecutor {
    /**
     * Codes for mWorkHandler messages; the send methods below pass the same values as bare
     * literals (1 work, 2 pause, 3 stop, 4 continue, 5 restart), so a changed constant must be
     * changed there as well.
     */
    private static final int MSG_MANUAL_BACKUP_CONTINUE = 4;
    private static final int MSG_MANUAL_BACKUP_PAUSE = 2;
    private static final int MSG_MANUAL_BACKUP_RESTART = 5;
    private static final int MSG_MANUAL_BACKUP_STOP = 3;
    private static final int MSG_WORK = 1;
    private static final String TAG = "SchedulerExecutor";
    private static final String THREAD_NAME = "SchedulerExecutor";
    /**
     * Static, so a pause or stop sent through any instance applies to manual-source work of every
     * instance; both flags are written on the looper thread and read on the pool thread, always
     * while holding mLock.
     */
    private static boolean mIsCancel = false;
    private static boolean mIsPause = false;
    /**
     * Created by the first instance and reused by later ones, so all instances post to the same
     * background thread.
     */
    private static Looper sAsyncLooper = null;
    private final CloudContext mCloudContext;
    /**
     * Requests pushed but not yet finished; push skips a request already present (matched by
     * equals), and SyncFutureTask.done removes it, after which it can be pushed again.
     */
    private final ConcurrentLinkedQueue<SyncRequest> mExecutingSyncRequests;
    private static final Object mLock = new Object();
    private static final HandlerThreadFactory mThreadFactory = new HandlerThreadFactory();
    /**
     * One core and one maximum thread over an unbounded queue: works from all instances run
     * strictly one after another in submission order, and a work blocked in the pause wait holds
     * up every work behind it.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), mThreadFactory) {
        @Override // java.util.concurrent.ThreadPoolExecutor
        public void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            printException(r, t);
        }

        private void printException(Runnable r, Throwable t) {
            // FutureTask catches exceptions itself, so t is null even when the task failed;
            // calling get on a finished future rethrows the stored failure, whose cause is then
            // logged.
            if (t == null && (r instanceof Future)) {
                try {
                    Future<?> future = (Future) r;
                    if (future.isDone()) {
                        future.get();
                    }
                } catch (CancellationException ce) {
                    t = ce;
                } catch (ExecutionException ee) {
                    t = ee.getCause();
                } catch (InterruptedException ie) {
                }
            }
            if (t != null) {
                NoteLoggers.notesCloudLogger.error("SchedulerExecutor", "SchedulerExecutor submit work has one error:" + t.getMessage());
                t.printStackTrace();
            }
        }
    };
    /**
     * Concurrent queue, so the pool thread can iterate it while listeners are registered or
     * removed from other threads without a ConcurrentModificationException.
     */
    private final ConcurrentLinkedQueue<SyncStateListener> mSyncListeners;
    private ProcessHandler mProcessHandler;
    /**
     * When null, each work looks up an agent for its request's module through the context's agent
     * manager instead.
     */
    private ISyncAgent mSyncAgent;
    private Handler mWorkHandler;

    public SchedulerExecutor(CloudContext context, ISyncAgent agent) {
        initAsyncHandler();
        this.mSyncAgent = agent;
        this.mCloudContext = context;
        this.mSyncListeners = new ConcurrentLinkedQueue<>();
        this.mExecutingSyncRequests = new ConcurrentLinkedQueue<>();
    }

    private void initAsyncHandler() {
        if (sAsyncLooper == null) {
            HandlerThread handlerThread = new HandlerThread(THREAD_NAME);
            handlerThread.start();
            sAsyncLooper = handlerThread.getLooper();
        }
        // Each instance gets its own handler bound to itself, so a work message is run with the
        // instance that posted it.
        this.mWorkHandler = new WorkHandler(this, sAsyncLooper);
    }

    public void continueManualSync() {
        Handler handler = this.mWorkHandler;
        // Continue only clears the pause and wakes waiting work; a stop stays in effect until
        // restartManualSync.
        handler.sendMessage(handler.obtainMessage(4));
    }

    public ProcessHandler getProcessHandler() {
        return this.mProcessHandler;
    }

    public void pauseManualSync() {
        Handler handler = this.mWorkHandler;
        // Pause only takes effect at the check in SyncWork.call, so a doSync already running is
        // not halted, and requests not of manual source are never held.
        handler.sendMessage(handler.obtainMessage(2));
    }

    public void push(SyncRequest syncRequest) {
        if (syncRequest != null) {
            if (!this.mExecutingSyncRequests.contains(syncRequest)) {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "push sccuess:" + syncRequest);
                // Added before the message is sent, so a second push of the same request arriving
                // before it runs is already skipped.
                this.mExecutingSyncRequests.add(syncRequest);
                Handler handler = this.mWorkHandler;
                handler.sendMessage(handler.obtainMessage(1, syncRequest));
                return;
            }
            NoteLoggers.notesCloudLogger.log(Log.INFO, TAG, "push escape, size:" + this.mExecutingSyncRequests.size() + " mExecutingSyncRequests contains request:" + syncRequest);
        }
    }

    public void registerSyncStateListener(SyncStateListener listener) {
        if (listener != null) {
            this.mSyncListeners.add(listener);
        }
    }

    public void restartManualSync() {
        Handler handler = this.mWorkHandler;
        // Restart clears both pause and stop, so manual requests pushed afterwards run again.
        handler.sendMessage(handler.obtainMessage(5));
    }

    public void setProcessHandler(ProcessHandler processHandler) {
        this.mProcessHandler = processHandler;
    }

    public void stopManualSync() {
        Handler handler = this.mWorkHandler;
        // Stop sets cancel and wakes paused work, which then throws CancellationException; later
        // manual requests are rejected too until a restart.
        handler.sendMessage(handler.obtainMessage(3));
    }

    public void unregisterSyncStateListener(SyncStateListener listener) {
        if (listener != null) {
            this.mSyncListeners.remove(listener);
        }
    }

    public static class WorkHandler extends StaticHandler<SchedulerExecutor> {
        public WorkHandler(SchedulerExecutor ref, Looper looper) {
            super(ref, looper);
        }

        @Override // com.oplus.cloud.utils.StaticHandler
        public void handleMessage(Message msg, SchedulerExecutor executor) {
            // Runs on the shared looper thread; the work message only submits to EXECUTOR, so a
            // long sync does not delay the handling of later pause, stop or continue messages.
            int what = msg.what;
            if (what != 1) {
                if (what == 2) {
                    synchronized (mLock) {
                        mIsPause = true;
                    }
                } else if (what == 3) {
                    synchronized (mLock) {
                        mIsPause = false;
                        mIsCancel = true;
                        mLock.notifyAll();
                    }
                } else if (what == 4) {
                    synchronized (mLock) {
                        mIsPause = false;
                        mLock.notifyAll();
                    }
                } else if (what == 5) {
                    synchronized (mLock) {
                        mIsPause = false;
                        mIsCancel = false;
                        mLock.notifyAll();
                    }
                }
            } else {
                EXECUTOR.submit(new SyncFutureTask(new SyncWork((SyncRequest) msg.obj, executor)));
            }
        }
    }

    public static class HandlerThreadFactory implements ThreadFactory {
        /**
         * The counter starts at 1 and is atomic, so each thread the pool creates gets a distinct
         * number in its name.
         */
        private final AtomicInteger mCount;

        private HandlerThreadFactory() {
            this.mCount = new AtomicInteger(1);
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable r) {
            return new Thread(r, "sync Task thread #" + this.mCount.getAndIncrement());
        }
    }

    public static class SyncFutureTask extends FutureTask<SyncResult> {
        private final SyncWork mSyncwork;

        public SyncFutureTask(SyncWork callable) {
            super(callable);
            this.mSyncwork = callable;
        }

        @Override // java.util.concurrent.FutureTask
        public void done() {
            // FutureTask calls done once the work finishes, fails or is cancelled, on the thread
            // that completed it, so get below returns or throws without blocking.
            SyncResult syncResult = null;
            try {
                try {
                    syncResult = get();
                } catch (InterruptedException ex) {
                    // Each failure branch builds a fresh SyncResult with mLocalException set to
                    // 16, so listeners receive a result object for the failure.
                    syncResult = new SyncResult();
                    syncResult.mLocalException = 16;
                    NoteLoggers.notesCloudLogger.error("SchedulerExecutor", this.mSyncwork.mSyncRequest.getModule() + " sync has interrupt");
                    ex.printStackTrace();
                } catch (ExecutionException ex) {
                    // Exceptions thrown by SyncWork.call land here, including the
                    // CancellationException raised for a stopped manual sync, with the original as
                    // the cause.
                    syncResult = new SyncResult();
                    syncResult.mLocalException = 16;
                    NoteLoggers.notesCloudLogger.error("SchedulerExecutor", this.mSyncwork.mSyncRequest.getModule() + " sync has exception " + ex.getCause());
                    ex.printStackTrace();
                } catch (CancellationException ex) {
                    // Reached when the future itself was cancelled, not when the work threw
                    // CancellationException.
                    syncResult = new SyncResult();
                    syncResult.mLocalException = 16;
                    NoteLoggers.notesCloudLogger.error("SchedulerExecutor", this.mSyncwork.mSyncRequest.getModule() + " sync has canceled");
                    ex.printStackTrace();
                } catch (Exception ex) {
                    syncResult = new SyncResult();
                    syncResult.mLocalException = 16;
                    NoteLoggers.notesCloudLogger.error("SchedulerExecutor", this.mSyncwork.mSyncRequest.getModule() + " Unknown exception occured!");
                    ex.printStackTrace();
                }
            } catch (Throwable th) {
                // Listeners are still notified when handling the result fails; the error is rethrown afterwards.
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SchedulerExecutor", "SyncFutureTask invoke done syncResult=" + syncResult + " mSyncwork=" + this.mSyncwork);
                if (this.mSyncwork.mRef != null) {
                    SchedulerExecutor executor = this.mSyncwork.mRef.get();
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SchedulerExecutor", "executor=" + executor);
                    if (executor != null) {
                        if (executor.mProcessHandler != null) {
                            NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SchedulerExecutor", "executor.mProcessHandler.onSyncEnd");
                            executor.mProcessHandler.onSyncEnd(this.mSyncwork.mSyncRequest, syncResult);
                        }
                        Iterator it = executor.mSyncListeners.iterator();
                        while (it.hasNext()) {
                            SyncStateListener listener = (SyncStateListener) it.next();
                            NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SchedulerExecutor", "listener.onSyncEnd listener=" + listener);
                            listener.onSyncEnd(this.mSyncwork.mSyncRequest, syncResult);
                        }
                        if (this.mSyncwork.mSyncRequest != null) {
                            executor.mExecutingSyncRequests.remove(this.mSyncwork.mSyncRequest);
                        }
                    } else {
                        NoteLoggers.notesCloudLogger.log(Log.WARN, "SchedulerExecutor", "done(), executor is null");
                    }
                }
                throw th;
            }
            // syncResult is null when call returned null, for example when the executor reference
            // was cleared or no agent was found; listeners receive that null.
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SchedulerExecutor", "SyncFutureTask invoke done syncResult=" + syncResult + " mSyncwork=" + this.mSyncwork);
            if (this.mSyncwork.mRef != null) {
                SchedulerExecutor executor = this.mSyncwork.mRef.get();
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SchedulerExecutor", "executor=" + executor);
                if (executor != null) {
                    // End order is the process handler first, then each listener, the reverse of
                    // the start order in SyncWork.call.
                    if (executor.mProcessHandler != null) {
                        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SchedulerExecutor", "executor.mProcessHandler.onSyncEnd");
                        executor.mProcessHandler.onSyncEnd(this.mSyncwork.mSyncRequest, syncResult);
                    }
                    Iterator it = executor.mSyncListeners.iterator();
                    while (it.hasNext()) {
                        SyncStateListener listener = (SyncStateListener) it.next();
                        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SchedulerExecutor", "listener.onSyncEnd listener=" + listener);
                        listener.onSyncEnd(this.mSyncwork.mSyncRequest, syncResult);
                    }
                    // Removed last, so a fresh push of the same request from inside an onSyncEnd
                    // callback is still skipped as a duplicate.
                    if (this.mSyncwork.mSyncRequest != null) {
                        executor.mExecutingSyncRequests.remove(this.mSyncwork.mSyncRequest);
                    }
                } else {
                    NoteLoggers.notesCloudLogger.log(Log.WARN, "SchedulerExecutor", "done(), executor is null");
                }
            }
        }
    }

    public static class SyncWork implements Callable<SyncResult> {
        /**
         * Soft reference, so a queued work does not keep the executor strongly reachable; if it is
         * cleared, call returns null and done only logs a warning.
         */
        private final SoftReference<SchedulerExecutor> mRef;
        private final SyncRequest mSyncRequest;

        public SyncWork(SyncRequest request, SchedulerExecutor ref) {
            this.mSyncRequest = request;
            this.mRef = new SoftReference<>(ref);
        }

        @Override // java.util.concurrent.Callable
        public SyncResult call() throws InterruptedException {
            SchedulerExecutor executor = this.mRef.get();
            if (executor == null) {
                NoteLoggers.notesCloudLogger.log(Log.WARN, "SchedulerExecutor", "sync work call, but executor is null.");
                return null;
            }
            ISyncAgent syncAgent = null;
            // The executor's fixed agent wins; otherwise the agent is looked up by module, and a
            // missing manager or agent ends the work with a null result.
            if (executor.mSyncAgent == null) {
                AbstractSyncAgentManager agentManager = executor.mCloudContext.getSyncAgentManager();
                if (agentManager != null) {
                    syncAgent = agentManager.getAgent(this.mSyncRequest.getModule());
                }
            } else {
                syncAgent = executor.mSyncAgent;
            }
            if (syncAgent == null) {
                NoteLoggers.notesCloudLogger.error("SchedulerExecutor", "Not found SyncAgent for " + this.mSyncRequest.getModule());
                return null;
            }
            int syncType = this.mSyncRequest.getSyncType();
            int requiredNetworkType = this.mSyncRequest.getRequiredNetworkType();
            int requestSource = this.mSyncRequest.getSource();
            // Sync type, required network type and source are handed to the doSync callback under
            // these keys.
            Bundle argument = new Bundle();
            argument.putInt("SYNC_TYPE", syncType);
            argument.putInt("REQUIRED_NETWORK_TYPE", requiredNetworkType);
            argument.putInt("REQUEST_SOURCE", requestSource);
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SchedulerExecutor", "requestSource=" + requestSource);
            synchronized (mLock) {
                // Loops rather than waiting once, so a wake-up by continue or stop, or a spurious
                // one, rechecks the flag; wait releases mLock so the looper thread can change it.
                while (mIsPause && this.mSyncRequest.isManualSource()) {
                    NoteLoggers.notesCloudLogger.log(Log.WARN, "SchedulerExecutor", this.mSyncRequest.getModule() + " is pause now.");
                    // An interrupt here propagates out of call and reaches done as an
                    // ExecutionException.
                    mLock.wait();
                }
                // Checked after the pause loop, so a stop sent while paused makes the waiting
                // manual request throw instead of running.
                if (mIsCancel && this.mSyncRequest.isManualSource()) {
                    throw new CancellationException(this.mSyncRequest.getModule() + " manual sync is canceled");
                }
            }
            // Start notifications are sent only after the pause and cancel checks pass, listeners
            // first, then the process handler.
            Iterator it = executor.mSyncListeners.iterator();
            while (it.hasNext()) {
                ((SyncStateListener) it.next()).onSyncStart(this.mSyncRequest);
            }
            if (executor.mProcessHandler != null) {
                executor.mProcessHandler.onSyncStart(this.mSyncRequest);
            }
            // The callback's return value becomes the future's result read in SyncFutureTask.done;
            // anything it throws is reported there as an ExecutionException.
            return this.mSyncRequest.getDoSyncCallback().doSync(argument);
        }
    }
}

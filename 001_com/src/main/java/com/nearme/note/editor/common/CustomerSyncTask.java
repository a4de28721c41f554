/*
 * Runs posted tasks one at a time on a dedicated HandlerThread, and each new post cancels the one
 * posted before it. postTask marks the previous task canceled, drops every queued message, then
 * queues the new task plus a check message due 3000 ms later. The worker handler runs the task and
 * then calls resetState, which clears the last-task reference and any pending check message. The
 * check message does the same reset if it is handled first. Both messages are handled on the same
 * worker thread, so they never run at the same time.
 */
package com.nearme.note.editor.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.oplus.cloud.utils.StaticHandler;
import com.oplus.note.logger.NoteLoggers;

/**
 * 单线程串行执行任务，提交新任务时取消上一个任务
 */
public class CustomerSyncTask{
    private static final String TAG = "CustomerSyncTask";
    private Handler mWorkThreadHandler;
    private static final int MSG_SINGLE_SYNC_TASK = 1;
    private static final int MSG_CHECK_OVER_TIME = 2;
    private static final int DELAY_CHECK_OVER_TIME = 3000;
    private Runnable mLastRunnable;
    /**
     * Base type for posted work. cancel only sets a flag, so run() has to poll canceled() itself
     * to stop early.
     */
    public abstract static class Runnable {
        private boolean mCanceled = false;
        public abstract void run();

        public void cancel() {
            mCanceled = true;
        }

        public boolean canceled() {
            return mCanceled;
        }
    }
    /**
     * Holder idiom: the singleton and its worker thread are built on the first getInstance call,
     * and class initialization ensures that happens once.
     */
    public static final class InstanceHolder {
        public static final CustomerSyncTask instance = new CustomerSyncTask();
    }

    private CustomerSyncTask() {
        create();
    }

    private void create() {
        HandlerThread mWorkThread = new HandlerThread(TAG);
        mWorkThread.start();
        //noinspection deprecation
        mWorkThreadHandler = new WorkHandler(this, mWorkThread.getLooper());
    }

    public void postTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Flags the previous task so that, if it is still running and checks canceled(), it can
        // stop before the new one starts.
        if (mLastRunnable != null) {
            try {
                mLastRunnable.cancel();
            }catch (Exception e){
                //do nothing
            }
        }
        mLastRunnable = runnable;
        // A null token removes every pending message, including a task not yet started and its
        // check message, so at most one task waits in the queue.
        mWorkThreadHandler.removeCallbacksAndMessages(null);
        Message m = mWorkThreadHandler.obtainMessage(MSG_SINGLE_SYNC_TASK);
        m.obj = runnable;
        mWorkThreadHandler.sendMessage(m);
        mWorkThreadHandler.sendEmptyMessageDelayed(MSG_CHECK_OVER_TIME,DELAY_CHECK_OVER_TIME);
    }

    public static CustomerSyncTask getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs on the worker thread after a task finishes or the check message fires, so the next post
     * starts with no previous task to cancel.
     */
    private void resetDelayMessage() {
        mLastRunnable = null;
        if (mWorkThreadHandler != null && mWorkThreadHandler.hasMessages(MSG_CHECK_OVER_TIME)) {
            mWorkThreadHandler.removeMessages(MSG_CHECK_OVER_TIME);
        }
    }

    // 在工作线程中执行任务，任务完成或超时后重置状态
    public static final class WorkHandler extends StaticHandler {
        public WorkHandler(Object obj, Looper looper){
            super(obj,looper);
        }

        @Override
        public final void handleMessage(Message msg, Object context) {
            CustomerSyncTask task = (CustomerSyncTask) context;
            if (msg == null || task == null){
                NoteLoggers.untitledLogger.error(TAG,"handleMessage param input error !");
                return;
            }
            switch (msg.what){
                case MSG_SINGLE_SYNC_TASK:
                    // The instanceof check skips messages whose obj is not a task, but the reset
                    // below still runs.
                    if (msg.obj instanceof Runnable) {
                        Runnable r = (Runnable) msg.obj;
                        r.run();
                    }
                    resetState(task);
                    break;
                case MSG_CHECK_OVER_TIME:
                    resetState(task);
                    break;
            }
        }
    }

    public static void resetState(CustomerSyncTask syncTask){
        syncTask.resetDelayMessage();
    }
}

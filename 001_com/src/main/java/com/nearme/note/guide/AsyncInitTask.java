/*
 * Thread that runs a supplied init action in the background, but only while the activity it was
 * given is still reachable through a weak reference.
 */
package com.nearme.note.guide;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AsyncInitTask extends Thread {
    private WeakReference<Activity> mActivityRef;
    private AsyncExecute mAsyncExecute;

    public interface AsyncExecute {
        void asyncInitAction();
    }

    public AsyncInitTask(Activity activity, AsyncExecute execute) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mAsyncExecute = execute;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        super.run();
        AsyncExecute asyncExecute = this.mAsyncExecute;
        // The activity is checked once, just before running; if it was collected or no action was
        // given, the thread ends without work.
        if (asyncExecute != null && this.mActivityRef != null && this.mActivityRef.get() != null) {
            asyncExecute.asyncInitAction();
        }
    }
}

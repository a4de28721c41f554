/*
 * Runs background work with a progress dialog that appears only if the work outlasts a delay and,
 * once shown, stays up for a minimum time. onPreExecute posts a delayed show runnable on the main
 * handler. onPostExecute first delivers the result to onExpandPostExecute or, after cancel(), to
 * onCancel. It then either removes the pending runnable or hides the dialog, at once or after the
 * remaining minimum time. Since both lifecycle methods are final, subclasses supply doInBackground
 * and the hook methods.
 */
package com.ixlalor.note.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.ixlalor.note.R;

public abstract class PromptAsyncTask<Param, Progress, Result> extends AsyncTask<Param, Progress, Result> {

    private final static int WILL_SHOW_PROMPT_TIME_DEFAULT = 300;
    private final static int PROMPT_MIN_SHOW_TIME_DEFAULT = 500;

    private int mWillShowPromptTime = WILL_SHOW_PROMPT_TIME_DEFAULT;  // 从开始到显示进度的间隔
    private int mPromptMinShowTime = PROMPT_MIN_SHOW_TIME_DEFAULT;  // 显示进度的最少时间
    /**
     * Non-null from onPreExecute until the prompt is shown; onPostExecute reads null as meaning
     * the prompt is showing.
     */
    private Runnable mShowPromptRunnable;
    private long mShowPromptTime;  // 开始显示进度的时间
    private Object mPrompt;
    /**
     * Set only by cancel(); the background work is not stopped, and the flag only routes the
     * result to onCancel.
     */
    private boolean mCancel;
    private String mMessage;
    private Activity mActivity;

    public PromptAsyncTask(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        mActivity = activity;
        // This constructor uses the in-operation hint string as the message.
        mMessage = mActivity.getString(R.string.in_operation_hint);
    }

    public PromptAsyncTask(Activity activity, String msg) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        mActivity = activity;
        // msg goes straight to DialogUtil.showProgressDialog, which leaves out the text view when
        // U.isNotEmptyString rejects it.
        mMessage = msg;
    }

    /**
     * Read by onPreExecute, so it must be set before execute(); returns this for chaining.
     */
    public PromptAsyncTask<Param, Progress, Result> setWillShowPromptTime(int willShowPromptTime) {
        mWillShowPromptTime = willShowPromptTime;
        return this;
    }

    /**
     * Read when onPostExecute runs; returns this for chaining.
     */
    public PromptAsyncTask<Param, Progress, Result> setPromptMinShowTime(int promptMinShowTime) {
        mPromptMinShowTime = promptMinShowTime;
        return this;
    }

    /**
     * Overloads rather than replaces AsyncTask.cancel(boolean): doInBackground keeps running, and
     * its result goes to onCancel instead of onExpandPostExecute.
     */
    public void cancel() {
        mCancel = true;
    }

    protected Object showPrompt() {
        // The dialog is built once and reused; back presses and outside touches do not close it.
        if (mPrompt == null) {
            Dialog dialog = DialogUtil.showProgressDialog(mActivity, mMessage);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            mPrompt = dialog;
        }
        return mPrompt;
    }

    protected void hidePrompt(Object prompt) {
        // Only Dialog prompts are closed, so a subclass that returns another type from showPrompt
        // must override this method too.
        if (prompt instanceof Dialog) {
            DialogUtil.closeDialogSafely((Dialog) prompt);
        }
    }

    public void hidePrompt() {
        if (mPrompt instanceof Dialog) {
            DialogUtil.closeDialogSafely((Dialog) mPrompt);
        }
    }

    protected void onExpandPreExecute() {
    }

    protected void onExpandPostExecute(Result result) {
    }

    protected void onCancel(Result result) {
    }

    @Override
    protected final void onPreExecute() {
        mShowPromptRunnable = new Runnable() {

            @Override
            public void run() {
                // Clearing the field first tells onPostExecute that the prompt is now showing.
                mShowPromptRunnable = null;
                mPrompt = showPrompt();
                mShowPromptTime = System.currentTimeMillis();
            }
        };
        U.getMainHandler().postDelayed(mShowPromptRunnable, mWillShowPromptTime);
        onExpandPreExecute();
    }

    @Override
    protected final void onPostExecute(Result result) {
        // The result hooks run before the dialog is hidden, so the dialog may still be visible
        // while they run.
        postExecute(result);
        // If the work finished before the delay, the pending show is removed and the dialog never
        // appears; for example, work done in 200 ms with the 300 ms default.
        if (mShowPromptRunnable != null) {
            U.getMainHandler().removeCallbacks(mShowPromptRunnable);
        } else {
            // 此时已经开始显示进度
            long promptShownTime = System.currentTimeMillis() - mShowPromptTime;  // 进度显示的时间
            // For example, with the defaults and work finishing at 400 ms, the dialog has shown
            // for 100 ms and is hidden 400 ms later; work finishing at 1000 ms hides it at once.
            final long remainShowTime = mPromptMinShowTime - promptShownTime;  // 进度还需显示的时间
            if (remainShowTime > 0) {
                U.getMainHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hidePrompt(mPrompt);
                    }
                }, remainShowTime);
            } else {
                hidePrompt(mPrompt);
            }
        }
    }

    private void postExecute(Result result) {
        if (mCancel) {
            onCancel(result);
        } else {
            onExpandPostExecute(result);
        }
    }
}

// Stand-in for the TBL web view SDK's core init and download tasks (outside SDK, not in the tree).
// A web view core is a renderer host and is not rebuilt: these tasks load and download nothing, and
// end at once with 2 (no core), so the system web view stays in use.
package com.oplus.tbl.webview.sdk;

import android.content.Context;
import android.os.AsyncTask;

public final class InitTasks {
    /**
     * The task now running, or null.
     */
    public static volatile AsyncTask<Void, Integer, Integer> runningTask;

    private InitTasks() {
    }

    public interface Listener {
    }

    public interface Observer2 {
    }

    public interface DownloadCallback {
    }

    public abstract static class CoreTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            runningTask = this;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return 2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (runningTask == this) {
                runningTask = null;
            }
        }
    }

    public static final class InitTask extends CoreTask {
        public Listener listener;
    }

    public static final class UpdateTask extends CoreTask {
    }

    public static final class DownloadTask extends CoreTask {
        public DownloadCallback callback;
        public Context context;
        public String url;
    }
}

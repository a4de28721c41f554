package com.oplus.tbl.webview.sdk;

public final class UpdateState {
    /**
     * Whether this update has finished; a finished one starts no further task.
     */
    public boolean finished;
    public Callback2 listener;

    public interface Callback2 {
    }


    public final class UpdateListener implements InitTasks.Listener,
            InitTasks.Observer2 {
    }
}

package com.oplus.tbl.webview.sdk;

public final class UpdateState {
    /**
     * Whether updates are turned on.
     */
    public boolean enabled;
    public Callback2 listener;

    public interface Callback2 {
    }


    public final class UpdateListener implements StringUtils2.Listener,
            StringUtils2.Observer2 {
    }
}

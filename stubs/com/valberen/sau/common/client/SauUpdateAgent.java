// Stand-in for the self-update (SAU) SDK's link to the system update app's service (outside SDK, not in the
// tree). Requests go to its handler on a background thread; the service is not on this machine, so a request
// ends there, logged, and the callback hears nothing.
package com.valberen.sau.common.client;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class SauUpdateAgent {
    public static final int MSG_CONNECT = 1004;
    public static final int MSG_CHECK_UPDATE = 2001;

    public static volatile SauUpdateAgent instance;

    public final Context context;
    public ClientBase.CallbackProxy callback;
    public final Handler handler;

    public SauUpdateAgent(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("SauUpdateAgent");
        thread.start();
        this.handler = new Handler(thread.getLooper(), msg -> {
            if (msg.what == MSG_CONNECT) {
                Log.i("SauJar", "update service not available");
            } else if (msg.what == MSG_CHECK_UPDATE) {
                Log.i("SauJar", "no update service to check " + msg.obj);
            }
            return true;
        });
    }
}

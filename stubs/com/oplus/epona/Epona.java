// Stand-in for the Epona IPC SDK's com.oplus.epona.Epona: the process's components, remote transfers and context.
package com.oplus.epona;

import android.app.ActivityThread;
import android.content.Context;

import com.oplus.epona.ipc.local.TransferBinderLocator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Epona {
    private static volatile Epona sInstance;

    public final ComponentController componentController = new ComponentController();
    public final TransferBinderLocator transferBinderLocator;
    /** The application the SDK runs in. */
    public final Context context;

    private Epona(Context context) {
        this.context = context;
        this.transferBinderLocator = new TransferBinderLocator();
    }

    public static Epona getInstance() {
        if (sInstance == null) {
            synchronized (Epona.class) {
                if (sInstance == null) {
                    sInstance = new Epona(ActivityThread.currentApplication());
                }
            }
        }
        return sInstance;
    }

    /** The components this process hosts, by name. */
    public static final class ComponentController {
        public final Map<String, Component> components = new ConcurrentHashMap<>();
    }
}

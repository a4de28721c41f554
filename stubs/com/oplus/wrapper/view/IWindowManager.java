// Stand-in for the OS wrapper com.oplus.wrapper.view.IWindowManager: wraps the framework's window manager interface.
package com.oplus.wrapper.view;

import android.os.IBinder;
import android.os.RemoteException;

public final class IWindowManager {
    private final android.view.IWindowManager target;

    private IWindowManager(android.view.IWindowManager target) {
        this.target = target;
    }

    public int getInitialDisplayDensity(int displayId) throws RemoteException {
        return target.getInitialDisplayDensity(displayId);
    }

    public static final class Stub {
        private Stub() {
        }

        public static IWindowManager asInterface(IBinder binder) {
            android.view.IWindowManager target = android.view.IWindowManager.Stub.asInterface(binder);
            return target == null ? null : new IWindowManager(target);
        }
    }
}

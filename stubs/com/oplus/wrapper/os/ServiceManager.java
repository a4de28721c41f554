// Stand-in for the OS wrapper com.oplus.wrapper.os.ServiceManager: hands on to the framework's service registry.
package com.oplus.wrapper.os;

import android.os.IBinder;

public final class ServiceManager {
    private ServiceManager() {
    }

    public static IBinder getService(String name) {
        return android.os.ServiceManager.getService(name);
    }
}

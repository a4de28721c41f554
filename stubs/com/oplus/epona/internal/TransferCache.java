// Stand-in for the Epona IPC SDK's com.oplus.epona.internal.TransferCache: the remote transfers already found, by component.
package com.oplus.epona.internal;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TransferCache {
    private static final TransferCache INSTANCE = new TransferCache();

    public final Map<String, IBinder> transfers = new ConcurrentHashMap<>();

    private TransferCache() {
    }

    public static TransferCache getInstance() {
        return INSTANCE;
    }

    public void putTransfer(String componentName, IBinder binder) {
        transfers.put(componentName, binder);
    }
}

// Stand-in for the Epona IPC SDK's com.oplus.epona.ipc.remote.RemoteTransferRegistry: the transfers registered with the platform's dispatcher process.
package com.oplus.epona.ipc.remote;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteTransferRegistry {
    private static final RemoteTransferRegistry INSTANCE = new RemoteTransferRegistry();

    public final Map<String, IBinder> transfers = new ConcurrentHashMap<>();

    private RemoteTransferRegistry() {
    }

    public static RemoteTransferRegistry getInstance() {
        return INSTANCE;
    }
}

/*
 * Process-wide registry that holds client connection entries in one shared concurrent map, reached
 * through the static instance.
 */
package com.heytap.msp.ipc.client;

import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IpcClientRegistry {

    public static final IpcClientRegistry instance = new IpcClientRegistry();
    public final ConcurrentHashMap entries = new ConcurrentHashMap<>();

    public static final class ConnectionEntry {
        public IBinder binder; // 服务的Binder对象
        /**
         * CopyOnWriteArrayList lets the listeners be iterated while other threads add or remove
         * entries, without locking.
         */
        public CopyOnWriteArrayList listeners;
        public ServiceConnection connection; // 服务连接对象

    }
}

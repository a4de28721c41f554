// Stand-in for the AI unit SDK's com.oplus.rensalia.core.service.ServiceManager: the connection to the AI unit service, which is not on this host, so it stays disconnected.
package com.oplus.rensalia.core.service;

import com.oplus.rensalia.core.utils.LogUtils2;

import kotlin.jvm.functions.Function1;

public class ServiceManager {
    private ConnectState connectState = ConnectState.DISCONNECT;

    public synchronized ConnectState getConnectState() {
        return connectState;
    }

    public synchronized void updateConnectState(ConnectState state) {
        connectState = state;
    }

    public void notifyError(int errorCode) {
        LogUtils2.error("ServiceManager", "service error " + errorCode);
    }

    public enum ConnectState {
        DISCONNECT,
        CONNECTING,
        CONNECTED
    }

    public static final class Connector {
        private Connector() {
        }

        public interface AuthCallback {
            void onAuthFailed();

            void onAuthSuccess();
        }
    }

    public static final class UnitStatusProxy {
        private UnitStatusProxy() {
        }

        /** Whether the filter accepts the value. */
        public static boolean applyFilter(Object value, Function1<Object, Boolean> filter) {
            return filter.invoke(value);
        }
    }
}

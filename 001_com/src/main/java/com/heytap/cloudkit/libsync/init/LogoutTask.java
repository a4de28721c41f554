/*
 * Runnable wrapper that runs the blocking logout request; requestLogout posts it to the network
 * pool.
 */
package com.heytap.cloudkit.libsync.init;

public final class LogoutTask implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        CloudInitManager.doRequestLogout();
    }
}

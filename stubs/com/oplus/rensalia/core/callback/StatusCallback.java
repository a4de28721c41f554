// Stand-in for the AI unit SDK's com.oplus.rensalia.core.callback.StatusCallback: told of a status change.
package com.oplus.rensalia.core.callback;

public interface StatusCallback {
    void onStatus(int status);
}

package com.oplus.rensalia.toolkits.callback;

/**
 * Listener with no-argument hooks for the start and successful end of work.
 */
public interface SuccessCallback {

    void onStart();

    void onSuccess();
}

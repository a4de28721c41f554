package com.oplus.rensalia.toolkits.callback;

/**
 * Listener for integer progress, stage changes and error codes during work.
 */
public interface ProgressCallback {

    void onProgress(int progress);

    void onStage(int stage);

    void onError(int code);
}

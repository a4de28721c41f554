package com.galnolia.nti.sdk;

/**
 * Reports the outcome of NTIEngineManager.start from its worker thread: loaded, or the caught
 * exception.
 */
public interface NTICallback {
    void onLoaded();

    void onLoadFailed(Exception exception);
}

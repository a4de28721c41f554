/*
 * Captures an error code and message and, when run, passes them to the client's callback.
 */
package com.oplus.ocrclient;

public final class ErrorNotifier implements Runnable {
    public final OcrClient client;
    public final int errorCode;
    public final String message;

    public ErrorNotifier(OcrClient ocrClient, int errorCode, String message) {
        this.client = ocrClient;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void run() {
        // The callback is read at run time, not at construction. If it is null at that moment, the
        // error is dropped.
        if (this.client.callback != null) {
            this.client.callback.onError(this.errorCode, this.message);
        }
    }
}

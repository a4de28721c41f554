package com.oplus.ocrclient;

/**
 * The code and message passed in are discarded; running this has no effect.
 */
public final class StubNotifier implements Runnable {
    public final OcrClient client;

    public StubNotifier(OcrClient ocrClient, int i, String str) {
        this.client = ocrClient;
    }

    @Override
    public final void run() {
        // The result is not forwarded anywhere.
    }
}

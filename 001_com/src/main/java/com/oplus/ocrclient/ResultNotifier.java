/*
 * Holds a recognition result and, when run, delivers it to the client's callback.
 */
package com.oplus.ocrclient;

import com.oplus.ocrservice.OcrResult;

public final class ResultNotifier implements Runnable {
    public final OcrClient client;
    public final OcrResult result;

    public ResultNotifier(OcrClient ocrClient, OcrResult ocrResult) {
        this.client = ocrClient;
        this.result = ocrResult;
    }

    @Override
    public final void run() {
        // The callback is checked at run time. If none is set then, the result is silently
        // discarded.
        if (this.client.callback != null) {
            this.client.callback.onResult(this.result);
        }
    }
}

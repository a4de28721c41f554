/*
 * Runnable built from a client and a paddle result. Running it writes a warning under the
 * OcrClient log tag, and it keeps only the client.
 */
package com.oplus.ocrclient;

import android.util.Log;

import com.oplus.ocrservice.PaddleResult;

public final class PaddleNotifier implements Runnable {
    public final OcrClient client;

    public PaddleNotifier(OcrClient ocrClient, PaddleResult paddleResult) {
        this.client = ocrClient;
    }

    @Override
    public final void run() {
        Log.println(Log.WARN, "OcrClient", "dispatchPaddleResult listener is null");
    }
}

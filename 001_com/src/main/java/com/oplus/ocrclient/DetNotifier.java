/*
 * Runnable built from a client and a detection result. Running it writes a warning under the
 * OcrClient log tag, and it keeps only the client.
 */
package com.oplus.ocrclient;

import android.util.Log;

import com.oplus.ocrservice.DetResult;

public final class DetNotifier implements Runnable {
    public final OcrClient client;

    public DetNotifier(OcrClient ocrClient, DetResult detResult) {
        this.client = ocrClient;
    }

    @Override
    public final void run() {
        Log.println(Log.WARN, "OcrClient", "dispatchDetResult listener is null");
    }
}

/*
 * Runnable created with a client and an array of classification labels; it stores only the client
 * reference.
 */
package com.oplus.ocrclient;

import com.oplus.ocrservice.ClassifyLabel;

public final class ClassifyNotifier implements Runnable {
    public final OcrClient client;

    public ClassifyNotifier(OcrClient ocrClient, ClassifyLabel[] labels) {
        this.client = ocrClient;
    }

    @Override
    public final void run() {
        // The labels are not forwarded anywhere.
    }
}

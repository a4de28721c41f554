/*
 * Lazily creates one RecognizedBuilder and one IRecognizedManager, stores them in
 * RecognizedBuilder's static fields and hands the same manager to every later caller, all under
 * the class lock.
 */
package com.oplus.omes.pcc.ssdk.core;

import android.content.Context;

public abstract class RecognizedManagerFactory {
    public RecognizedManagerFactory() {
    }

    public static synchronized IRecognizedManager getManager(Context context) {
        // Only the first caller's context is kept; contexts from later calls are ignored, parsing
        // included.
        if (RecognizedBuilder.builderInstance == null) {
            RecognizedBuilder.builderInstance = new RecognizedBuilder(context, null);
        }

        if (RecognizedBuilder.recognizedManager != null) {
            return RecognizedBuilder.recognizedManager;
        } else {
            synchronized(IRecognizedManager.class) {
                RecognizedBuilder.recognizedManager = RecognizedBuilder.builderInstance.parseRecognizer();
                return RecognizedBuilder.recognizedManager;
            }
        }
    }
}

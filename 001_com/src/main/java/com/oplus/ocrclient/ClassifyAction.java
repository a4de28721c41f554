/*
 * Packages one bitmap as an OcrClient action that classifies it. OcrClient.runAction binds to the
 * service, creates the engines its flags require and passes all four here, and only the classify
 * engine is used. The call blocks until the engine returns labels.
 */
package com.oplus.ocrclient;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IPaddleEngine;
import com.oplus.ocrservice.ClassifyLabel;

public final class ClassifyAction implements OcrClient.OcrAction<ClassifyLabel[]> {
    public final Bitmap bitmap;

    public ClassifyAction(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final ClassifyLabel[] runWithEngines(IOcrEngine iOcrEngine, IClassifyEngine iClassifyEngine, IPaddleEngine iPaddleEngine, IDetEngine iDetEngine) throws RemoteException {
        // Stays null when no classify engine is present. That can happen when the allowed-engine
        // flags clear bit 2 and no engine was cached earlier, and the caller then receives null.
        ClassifyLabel[] classifyLabelArr = null;
        if (iClassifyEngine != null) {
            classifyLabelArr = iClassifyEngine.classifyImageBlocking(this.bitmap);
        } else {
            Log.println(Log.WARN, "OcrClient", "classifyBlocking classifyEngine is null!");
        }
        return classifyLabelArr;
    }
}

/*
 * Wraps a bitmap as an engine action that runs detection synchronously and returns whatever the
 * detection engine hands back. It returns null when no detection engine is supplied.
 */
package com.oplus.ocrclient;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IPaddleEngine;

public final class DetBlockingTask implements OcrClient.OcrAction {
    public final Bitmap bitmap;

    public DetBlockingTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final Object runWithEngines(IOcrEngine iOcrEngine, IClassifyEngine iClassifyEngine, IPaddleEngine iPaddleEngine, IDetEngine iDetEngine) throws RemoteException {
        // The detection engine is the only one of the four used here. A RemoteException from the
        // call propagates to whoever runs the action.
        if (iDetEngine != null) {
            return iDetEngine.predictImageBlocking(this.bitmap);
        }
        Log.println(Log.WARN, "OcrClient", "predictBlocking DetEngine is null!");
        return null;
    }
}

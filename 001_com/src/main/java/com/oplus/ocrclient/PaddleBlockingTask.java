/*
 * Wraps a bitmap as an engine action that runs the paddle engine synchronously and returns its
 * result unchanged. It returns null when that engine is absent.
 */
package com.oplus.ocrclient;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IPaddleEngine;

public final class PaddleBlockingTask implements OcrClient.OcrAction {
    public final Bitmap bitmap;

    public PaddleBlockingTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final Object runWithEngines(IOcrEngine iOcrEngine, IClassifyEngine iClassifyEngine, IPaddleEngine iPaddleEngine, IDetEngine iDetEngine) throws RemoteException {
        // The other three engines are ignored. A RemoteException from the call propagates to the
        // caller, and a null return here also covers a missing engine.
        if (iPaddleEngine != null) {
            return iPaddleEngine.predictImageBlocking(this.bitmap);
        }
        Log.println(Log.WARN, "OcrClient", "predictBlocking paddleEngine is null!");
        return null;
    }
}

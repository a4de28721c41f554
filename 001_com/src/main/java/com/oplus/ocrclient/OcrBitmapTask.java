/*
 * Engine action that submits one bitmap for recognition. It chooses between the engine's priority
 * and normal entry points and returns a Boolean saying whether the request reached the engine. The
 * connection's ocrObserver is passed with each request, so recognition output is not part of the
 * return value.
 */
package com.oplus.ocrclient;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IPaddleEngine;

public final class OcrBitmapTask implements OcrClient.OcrAction {
    public final OcrClient client;
    public final Bitmap bitmap;
    public final boolean forcePriority;
    public final int mode;
    public final boolean priority;

    public OcrBitmapTask(OcrClient ocrClient, Bitmap bitmap, boolean priority, boolean forcePriority, int mode) {
        this.client = ocrClient;
        this.bitmap = bitmap;
        this.priority = priority;
        this.forcePriority = forcePriority;
        this.mode = mode;
    }

    @Override
    public final Object runWithEngines(IOcrEngine iOcrEngine, IClassifyEngine iClassifyEngine, IPaddleEngine iPaddleEngine, IDetEngine iDetEngine) throws RemoteException {
        // The bitmap is checked before the engine, so a null or recycled bitmap yields FALSE even
        // when no engine is available.
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            Log.println(Log.WARN, "OcrClient", "ocrBitmap is null or recycle!");
            return Boolean.FALSE;
        } else if (iOcrEngine != null) {
            // Either flag selects the priority call, while priority itself is still passed through
            // unchanged. For example, priority false with forcePriority true calls ocrWithPriority
            // with false.
            if (this.priority || this.forcePriority) {
                iOcrEngine.ocrWithPriority(this.bitmap, this.mode, this.priority, this.client.connection.ocrObserver);
            } else {
                iOcrEngine.ocr(this.bitmap, this.mode, this.priority, this.client.connection.ocrObserver);
            }
            // TRUE only means the engine call returned without throwing. A RemoteException
            // propagates instead of producing FALSE.
            return Boolean.TRUE;
        } else {
            Log.println(Log.WARN, "OcrClient", "ocr ocrEngine is null!");
            return Boolean.FALSE;
        }
    }
}

/*
 * Runnable adapter that carries an owner, a name and two arguments and, when run, hands all four
 * to one of two static entry points chosen by mode. Mode 0 sends them to
 * FileUploader.forwardUploadSegmentCallback with an OkHttp Call and the segment params. Any other
 * mode sends them to IndexProxy.execCallAsync with a List and an index callback. The casts in run
 * assume the constructor got objects that match the chosen mode.
 */
package com.nearme.note.activity.richedit.h5Share;

import com.nearme.note.activity.richedit.h5Share.bean.UploadSegmentParams;
import com.oplus.dmp.sdk.index.IIndexCallback;
import com.oplus.dmp.sdk.index.IndexProxy;

import java.util.List;

public final class BackgroundTaskRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final String name;
    public final Object firstArg;
    public final Object secondArg;

    public BackgroundTaskRunnable(Object owner, String name, Object firstArg, Object secondArg, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.name = name;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FileUploader.forwardUploadSegmentCallback(
                        (FileUploader) this.owner, 
                        this.name, 
                        (okhttp3.Call) this.firstArg, 
                        (UploadSegmentParams) this.secondArg
                );
                return;
            // Every mode other than 0, not only 1, ends up here.
            default:
                IndexProxy.execCallAsync(
                        (IndexProxy) this.owner, 
                        this.name, 
                        (List) this.firstArg, 
                        (IIndexCallback) this.secondArg
                );
                return;
        }
    }
}

/*
 * Runs one of three deferred actions chosen by kind: kind 0 forwards a query interceptor database,
 * a SQL statement and an argument list to a library step, kind 1 updates a zoom popup window with
 * a view and the popup, and any other kind draws on a canvas through a canvas renderer that also
 * gets a CountDownLatch. Fields are fixed at construction and cast in run.
 */
package androidx.room;

import android.graphics.Canvas;
import android.view.View;

import com.nearme.note.paint.popup.BasePopupWindow;
import com.nearme.note.paint.popup.ZoomPopupWindowWrapper;
import com.galnolia.penengine.sdk.local.CanvasRender;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class PopupCanvasRunnable implements Runnable {
    public final int kind;
    public final Object receiver;
    public final Object firstArg;
    public final Object secondArg;

    public PopupCanvasRunnable(Object receiver, int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.receiver = receiver;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Room's report of a statement and its argument list to the database's query callback
                // (merged here; only Room creates it): Room's step of execSQL(String, Object[]).
                QueryInterceptorDatabase database = (QueryInterceptorDatabase) this.receiver;
                // The arguments are typed as List here, not Object[] as in
                // DbQueryOrSearchRunnable's step, so secondArg must be a List.
                LibraryStep.run(QueryInterceptorDatabase.class, "execSQL$lambda$12", null,
                        new Class<?>[] {QueryInterceptorDatabase.class, String.class, List.class},
                        database, this.firstArg, this.secondArg);
                return;
            }
            case 1:
                ZoomPopupWindowWrapper.updatePopupWindowDeferred((View) this.receiver, (BasePopupWindow) this.firstArg, (ZoomPopupWindowWrapper) this.secondArg);
                return;
            default:
                // Every kind other than 0 and 1 reaches the render call, with the canvas and latch
                // passed in the stored order.
                CanvasRender.drawOnRenderThreadOf((CanvasRender) this.receiver, (Canvas) this.firstArg, (CountDownLatch) this.secondArg);
                return;
        }
    }
}

/*
 * Packs one deferred call into a Runnable with two operands. The field a picks the branch in run,
 * and b and c are cast to whatever that branch expects, so a wrong pairing fails with a
 * ClassCastException only when run. Branch 0 hands the list in c to the split listener's callback,
 * and branches 1 to 3 pass b and c to static helpers. Every other value notifies the download
 * controller's callback with status 1 and the activity.
 */
package androidx.window.embedding;

import android.app.Activity;

import com.nearme.note.activity.richedit.UrlContentGetter;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint$doPictureCapture$1$1$1$onCaptureStart$1$1;
import com.oplus.cardwidget.domain.action.CardWidgetActions;
import com.oplus.note.repo.note.entity.CardAttr;
import com.oplus.pay.opensdk.download.DownloadController;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class j implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                // The listener hears the split list on its executor.
                ((ExtensionEmbeddingBackend.SplitListenerWrapper) this.b).getCallback().accept((List) this.c);
                return;
            case 1:
                UrlContentGetter.startLoadUrl((UrlContentGetter) this.b, (CardAttr) this.c);
                return;
            case 2:
                WVNoteViewEditFragmentCoverPaint$doPictureCapture$1$1$1$onCaptureStart$1$1.invokeWithLifecycleScope((Function1) this.b, (WVNoteViewEditFragmentCoverPaint) this.c);
                return;
            case 3:
                CardWidgetActions.runAction((String) this.b, (Function0) this.c);
                return;
            default: {
                DownloadController controller = (DownloadController) this.b;
                Activity activity = (Activity) this.c;
                controller.callback.notifyStatus(1, activity);
                return;
            }
        }
    }

    /**
     * The operands come first and the branch selector last, so a call reads j(b, c, a).
     */
    public j(Object obj, Object obj2, int i) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }
}

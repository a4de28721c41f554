/*
 * Packs one deferred call into a Runnable. The constructor stores a target object and an int kind,
 * and run switches on kind, casts target to the type that branch needs and calls into it. Kinds 0
 * to 3 and the default branch each make one call. Kind 4 walks the editor activity's canvas
 * fragment and the pending state of its editor info, and then either starts an animation, waits,
 * or logs and stops.
 */
package androidx.window.area;

import app.common.util.bits.BitFlags;

import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.nearme.note.activity.richedit.coverpaint.CoverPaintActionInvoker;
import com.nearme.note.activity.richlist.RichNoteListAdapter;
import com.oplus.screenshot.debug.DebugLog;
import com.oplus.screenshot.editor.activity.EditorActivity;
import com.oplus.screenshot.editor.data.ImageEditorInfo;
import com.oplus.screenshot.editor.data.PendingState;
import com.oplus.screenshot.editor.fragment.EditCanvasFragment;
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.FloatingOnTouchListener;

import kotlin.jvm.functions.Function0;

/**
 * Runnable whose behaviour is picked by kind; target is cast to the type that case
 * expects, so a mismatched pair fails with a ClassCastException only when run.
 */
public final class a_2 implements Runnable {
    /**
     * Chooses the branch in run; only the values 0 to 4 have their own case.
     */
    public final int kind;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // A session asked for with an unknown window area ends at once.
                ((WindowAreaSessionCallback) this.target).onSessionEnded(new IllegalArgumentException("Invalid WindowAreaInfo token"));
                return;
            case 1:
                ((CloudIOScheduler) this.target).deleteAllSafely();
                return;
            case 2:
                ((Function0) this.target).invoke();
                return;
            case 3:
                ((RichNoteListAdapter) this.target).hideHeaderViewNoteTips();
                return;
            case 4:
                EditorActivity activity = (EditorActivity) this.target;
                int tempMode = EditorActivity.defaultFlag;
                String TAG = "EditorActivity";
                DebugLog.INSTANCE.logDebugLazy(TAG, null, new CoverPaintActionInvoker("foolproof", 10));
                EditCanvasFragment editCanvasFragment = activity.canvasFragment;
                // Without a canvas fragment, this run does nothing.
                if (editCanvasFragment != null) {
                    ImageEditorInfo imageEditorInfo = editCanvasFragment.editorInfo;
                    PendingState pendingState = null;
                    if (imageEditorInfo != null) {
                        pendingState = imageEditorInfo.getPendingState();
                    }
                    // A null editor info passes this test. A cancelled pending state skips to the
                    // error log below, and no animation plays.
                    if (imageEditorInfo == null || !imageEditorInfo.getPendingState().getCancelled()) {
                        // A waiting pending state means the start animation is already under way,
                        // so it is not started a second time.
                        if (imageEditorInfo != null && (pendingState = imageEditorInfo.getPendingState()) != null && pendingState.getWaiting()) {
                            DebugLog.INSTANCE.logDebug("EditCanvasFragment", "playStartAnimAfterActivityEnterAnim: is already started");
                            return;
                        }
                        // A null editor info or pending state counts as a pending count of 0;
                        // otherwise hasFlag tests the real count against 1024.
                        if (BitFlags.hasFlag((imageEditorInfo == null || (pendingState = imageEditorInfo.getPendingState()) == null) ? 0 : pendingState.getPendingCount(), 1024)) {
                            // The float-to-activity animation plays now only while the fragment's
                            // animating flag is set. If it is not set, the fragment is marked as
                            // saving and the log reports waiting for layout.
                            if (editCanvasFragment.getAnimatingFlag()) {
                                editCanvasFragment.playFloatToActivityAnim();
                                return;
                            } else {
                                DebugLog.INSTANCE.logInfo("EditCanvasFragment", "wait for layout done");
                                editCanvasFragment.setSaving(true);
                                return;
                            }
                        }
                        editCanvasFragment.playQuickJumpAnim(false);
                        return;
                    }
                    DebugLog.INSTANCE.logError("EditCanvasFragment", "playStartAnimAfterActivityEnterAnim without enter anim", (Throwable) null);
                    return;
                }
                return;
            default:
                // Every kind outside 0 to 4 lands here, so target must then be a
                // FloatingOnTouchListener.
                ((FloatingOnTouchListener) this.target).clearExtractorState();
                return;
        }
    }

    /**
     * The target argument comes first, then the kind.
     */
    public a_2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}

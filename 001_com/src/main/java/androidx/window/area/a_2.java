package androidx.window.area;

import app.core.util.flags.BitFlags;

import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.nearme.note.activity.edit.NoteTimeLinearLayout;
import com.nearme.note.activity.richedit.coverpaint.CoverPaintActionInvoker;
import com.nearme.note.activity.richlist.RichNoteListAdapter;
import com.oplus.screenshot.debug.DebugLog;
import com.oplus.screenshot.editor.activity.EditorActivity;
import com.oplus.screenshot.editor.data.ImageEditorInfo;
import com.oplus.screenshot.editor.data.PendingState;
import com.oplus.screenshot.editor.fragment.EditCanvasFragment;
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.FloatingOnTouchListener;
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.FloatingOnTouchListener$mAnimationListener$1;

import kotlin.jvm.functions.Function0;

/**
 * Runnable whose behaviour is picked by a_5; b holds the single target, cast to the type that case
 * expects, so a mismatched pair fails with a ClassCastException only when run.
 */
public final class a_2 implements Runnable {
    public final int a_5;
    public final Object b;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a_5) {
            case 0:
                WindowAreaControllerImpl.b((WindowAreaSessionCallback) this.b);
                return;
            case 1:
                CloudIOScheduler.runDeleteAll((CloudIOScheduler) this.b);
                return;
            case 2:
                NoteTimeLinearLayout.invokeShowTextInfoLayout((Function0) this.b);
                return;
            case 3:
                RichNoteListAdapter.hideHeaderViewNoteTipsCallback((RichNoteListAdapter) this.b);
                return;
            case 4:
                EditorActivity activity = (EditorActivity) this.b;
                int tempMode = EditorActivity.defaultFlag;
                String TAG = "EditorActivity";
                DebugLog.logDebugLazy(TAG, null, new CoverPaintActionInvoker("foolproof", 10), 6);
                EditCanvasFragment editCanvasFragment = activity.canvasFragment;
                if (editCanvasFragment != null) {
                    ImageEditorInfo imageEditorInfo = editCanvasFragment.editorInfo;
                    PendingState pendingState = null;
                    if (imageEditorInfo != null) {
                        pendingState = imageEditorInfo.pendingState;
                    }
                    // Proceeds when there is no editor info or its pending state is not cancelled;
                    // a cancelled state falls through to the error log below.
                    if (imageEditorInfo == null || !imageEditorInfo.pendingState.cancelled) {
                        // A waiting pending state means the start animation is already running, so
                        // it is not started a second time.
                        if (imageEditorInfo != null && (pendingState = imageEditorInfo.pendingState) != null && pendingState.waiting) {
                            DebugLog.logDebug("EditCanvasFragment", "playStartAnimAfterActivityEnterAnim: is already started");
                            return;
                        }
                        // Tests bit 1024 of pendingCount; a missing editor info or pending state
                        // counts as 0, so the flag reads as unset and the quick jump animation
                        // plays.
                        if (BitFlags.hasFlag((imageEditorInfo == null || (pendingState = imageEditorInfo.pendingState) == null) ? 0 : pendingState.pendingCount, 1024)) {
                            // Without animatingFlag the float animation is deferred: isSaving is
                            // set and nothing plays here.
                            if (editCanvasFragment.animatingFlag) {
                                editCanvasFragment.playFloatToActivityAnim();
                                return;
                            } else {
                                DebugLog.logInfo("EditCanvasFragment", "wait for layout done");
                                editCanvasFragment.isSaving = true;
                                return;
                            }
                        }
                        // Reached when flag 1024 is unset, including when there is no editor info
                        // at all.
                        editCanvasFragment.playQuickJumpAnim(false);
                        return;
                    }
                    DebugLog.logError("EditCanvasFragment", "playStartAnimAfterActivityEnterAnim without enter anim", null);
                    return;
                }
                // With no canvas fragment there is nothing to animate, so run ends after the debug
                // log.
                return;
            default:
                // Every a_5 outside 0 to 4 lands here, so b must then be a
                // FloatingOnTouchListener.
                FloatingOnTouchListener$mAnimationListener$1.clearExtractorState((FloatingOnTouchListener) this.b);
                return;
        }
    }

    public a_2(Object obj, int i) {
        this.a_5 = i;
        this.b = obj;
    }
}

/*
 * Folds many no-argument actions and factories, cases 0 to 16 plus a default, into one Function0,
 * each instance bound to one receiver and one case index chosen at construction. invoke switches
 * on the index, casts the receiver to that branch's type and either returns a created or computed
 * object or runs a side effect and returns Unit. Several branches work inline: finishing an
 * activity unless it is already finishing or destroyed, looking up a toolbar view, reading the web
 * core version with logging, dismissing a panel, and building log messages.
 */
package com.nearme.note.activity.richedit;

import android.content.Context;
import android.util.Log;
import android.widget.PopupWindow;

import androidx.core.view.WindowInsetsCompat;

import com.garberex.appcompat.bottomfloatingtoolbar.COUIBottomFloatingToolbar;
import com.heytap.tbl.webkit.TBLSdk;
import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.activity.richedit.webview.WVAdapter;
import com.nearme.note.activity.richedit.webview.WebViewTouchEventListener;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.thirdlog.ThirdLogStreamAnimatorHelper;
import com.oplus.cloudkit.PagingSyncTask;
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity;
import com.oplus.note.imagepreview.activity.ImagePreviewActivity;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.wave.utils.WaveUtils;
import com.oplus.richtext.editor.RichEditor;
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarExtraPanel;
import com.oplus.screenshot.editor.fragment.EditCanvasFragment;
import com.oplus.screenshot.editor.record.OperationGraphics;

import kotlin.Unit;
import kotlin.jvm.internal.ArrayIteratorsKt;
import kotlin.jvm.functions.Function0;

// ============================================================
// Function0 分发器：按 caseIndex 调用对应的实现
// ============================================================
public final class RichEditSupplierDispatcher2 implements Function0<Object> {
    /**
     * Chooses the branch in invoke; since it never changes, an instance always runs the same
     * branch.
     */
    public final int caseIndex;
    public final Object receiver;

    public RichEditSupplierDispatcher2(Object receiver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        // Any index outside 0 to 16 falls to the default branch, which casts receiver to byte[] and
        // answers an iterator over its bytes.
        switch (caseIndex) {
            case 0: return QuickNoteListFragment.createListAdapter((QuickNoteListFragment) receiver);
            case 1: return CSSPropertyManagerCoverPaint.loadProperties((CSSPropertyManagerCoverPaint) receiver);
            case 2: return WVNoteViewEditFragmentCoverPaint.onContentLoaded((WVNoteViewEditFragmentCoverPaint) receiver);
            case 3: return WVAdapter.invokeCallback((Function0) receiver);
            case 4: return WebViewTouchEventListener.createGestureDetector((WebViewTouchEventListener) receiver);
            case 5: return NoteListFragment.createSearchHelper((NoteListFragment) receiver);
            case 6: return ThirdLogStreamAnimatorHelper.createCursorAnimatorHelper((ThirdLogStreamAnimatorHelper) receiver);
            case 7: PagingSyncTask.onSyncFinished((PagingSyncTask) receiver); return Unit.INSTANCE;
            // Guarding on both flags keeps finish from being called on an activity that is already
            // finishing or destroyed; the branch returns Unit either way.
            case 8: SuperTextActivity superTextActivity = (SuperTextActivity) receiver; if (!superTextActivity.isFinishing() && !superTextActivity.isDestroyed()) { superTextActivity.finish(); } return Unit.INSTANCE;
            // Returns the view found by id in the preview activity's hierarchy, cast to the
            // floating toolbar type; when no view has that id the result is null.
            case 9: ImagePreviewActivity previewActivity = (ImagePreviewActivity) receiver; return (COUIBottomFloatingToolbar) previewActivity.findViewById(com.oplus.screenshot.editor.R.id.floating_toolbar);
            case 10: Context context = (Context) receiver; return WaveUtils.getWaveSpacing(context);
            case 11:
                // 读取 TBL 内核版本，失败时记录日志并返回 -1
                int coreVersion = -1; Throwable failure = null;
                // Any Throwable from the SDK is caught instead of propagating, so this branch
                // never throws. coreVersion then stays at -1.
                try { coreVersion = TBLSdk.getCoreVersion(); } catch (Throwable error) { failure = error; }
                // The failure line is logged before the version line, so a failed read leaves two
                // debug entries: the error message, then version=-1.
                if (failure != null) {
                    Logger2 logger = NoteLoggers.logger;
                    logger.log(Log.DEBUG, "WebViewProxyCacheImpl", "getTBLCoreVersion: " + failure.getMessage());
                }
                NoteLoggers.logger.log(Log.DEBUG, "WebViewProxyCacheImpl", "getTBLCoreVersion version=" + coreVersion);
                return Integer.valueOf(coreVersion);
            case 12: return RichEditor.createToolbar((RichEditor) receiver);
            case 13: ToolbarExtraPanel panel = (ToolbarExtraPanel) receiver;
                // A set dismiss action takes precedence and replaces the default path; otherwise
                // the popup's dismiss listener is cleared first, so this dismissal does not fire
                // it.
                Function0<Unit> action = panel.onDismissAction; if (action != null) { action.invoke(); } else { PopupWindow popupWindow = panel.popupWindow; if (popupWindow != null) { popupWindow.setOnDismissListener((PopupWindow.OnDismissListener) null); } panel.dismiss(); }
                return Unit.INSTANCE;
            // Only builds a log message from the insets' string form; nothing is changed.
            case 14: WindowInsetsCompat insets = (WindowInsetsCompat) receiver; return "windowInset change: " + insets;
            case 15: return "create:" + ((OperationGraphics) receiver).toString();
            case 16: EditCanvasFragment.refreshCanvas((EditCanvasFragment) receiver, 0, 2); return Unit.INSTANCE;
            default: return ArrayIteratorsKt.iterator((byte[]) receiver);
        }
    }
}

/*
 * Defers one of nineteen zero-argument actions until invoke, picking the action by id and casting
 * the single captured target to the type that action needs. Results include view lookups, helper
 * factories, velocity readings, a new CoverPaintState, a replayed toolbar animation, and log
 * strings built from the target. The target's type must match the id, or the cast fails.
 */
package com.nearme.note.activity.richedit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.ImageView;

import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditAudioPlayHelperCoverPaint;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.activity.richedit.webview.WebViewAIGCTouchListener;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.paint.HandPaintNoteFragment;
import com.nearme.note.paint.PaintFragment;
import com.nearme.note.paint.view.HandPaintNoteFrameLayout;
import com.nearme.note.thirdlog.ThirdLogNoteManager;
import com.oplus.note.ai_extract.R;
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity;
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity;
import com.oplus.note.imagepreview.activity.ImagePreviewActivity;
import com.oplus.richtext.editor.view.CoverPaintView;
import com.oplus.richtext.editor.view.CoverPaintState;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;
import com.oplus.screenshot.editor.fragment.EditCanvasFragment;
import com.oplus.screenshot.editor.record.OperationGraphics;
import com.oplus.screenshot.editor.record.OperationStep;
import com.oplus.screenshot.editor.widget.ZoomableImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RichEditMultiSupplier implements Function0 {
    public final int id;
    public final Object target;

    public RichEditMultiSupplier(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int id = this.id;
        Object target = this.target;
        switch (id) {
            case 0:
                // Here the target itself is the Context, unlike most branches, which expect a
                // fragment, view or activity.
                return NoteDetailMaskView.getMaximumVelocity((Context) target);
            case 1:
                return QuickNoteListFragment.noteMarginViewModelOwner((QuickNoteListFragment) target);
            case 2:
                return CSSPropertyManagerCoverPaint.createPropertyHolder((CSSPropertyManagerCoverPaint) target);
            case 3:
                return WVNoteViewEditAudioPlayHelperCoverPaint.createAudioPlayerCallback((WVNoteViewEditAudioPlayHelperCoverPaint) target);
            case 4:
                return WVNoteViewEditFragment.createEditHelper((WVNoteViewEditFragment) target);
            case 5:
                return WebViewAIGCTouchListener.readMinimumVelocity((WebViewAIGCTouchListener) target);
            case 6:
                return NoteListFragment.getUpdateNoteListCallback2((NoteListFragment) target);
            case 7:
                return HandPaintNoteFragment.onDataInitialized((HandPaintNoteFragment) target);
            case 8:
                return PaintFragment.buildCacheDataFile((PaintFragment) target);
            case 9:
                return ((HandPaintNoteFrameLayout) target).getChangeStateRun();
            case 10:
                return ThirdLogNoteManager.isRetryAndStopSupportFor((ThirdLogNoteManager) target);
            case 11:
                // findViewById returns null when the id is not in the current view hierarchy, so
                // this lookup is useful only after the content view is set.
                return (ImageView) ((EnhancePicActivity) target).findViewById(R.id.enhance_image);
            case 12:
                return ((SuperTextActivity) target).findViewById(R.id.close);
            case 13:
                return (ZoomableImageView) ((ImagePreviewActivity) target).findViewById(com.oplus.screenshot.editor.R.id.image_view);
            case 14:
                // A new CoverPaintState is constructed on every invoke, so repeated calls never
                // share one state object.
                return new CoverPaintState((CoverPaintView) target);
            case 15:
                ((ToolbarAnimation) target).replayAnimation();
                return Unit.INSTANCE;
            case 16:
                // Builds a diagnostic string. A bare Intent has a null action and null extras,
                // which gives "incorrect start intent: action=null, extras=null".
                return "incorrect start intent: action=" + ((Intent) target).getAction() + ", extras=" + ((Intent) target).getExtras();
            case 17:
                // A fragment with no context makes both null checks pass through, so the message
                // reads "updateMultiLayer null" instead of throwing.
                Context context = ((EditCanvasFragment) target).getContext();
                Resources resources = context != null ? context.getResources() : null;
                return "updateMultiLayer " + (resources != null ? resources.getConfiguration() : null);
            default:
                // Any id from 18 upward logs the step and its graphics, both rendered through
                // string concatenation.
                OperationStep operationStep = (OperationStep) target;
                OperationGraphics graphics = operationStep.getGraphics();
                return "[NEW]  node=" + operationStep + ", graph=" + graphics;
        }
    }
}

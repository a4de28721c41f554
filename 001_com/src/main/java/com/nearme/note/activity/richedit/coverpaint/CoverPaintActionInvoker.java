/*
 * No-argument callback that runs one of thirteen actions on a stored target, picked by the index
 * given at construction, and returns the result to its Function0 caller. The early indices fetch
 * lazily provided values, view-model owners or toolbar items from helpers. The middle ones act on
 * activities, dialogs and views. The last three only build log message strings. The target is cast
 * per index, so a wrong pairing fails with ClassCastException at invoke time.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.note.main.MainFragment;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.paint.HandPaintNoteToolbarManager;
import com.nearme.note.paint.PaintToolBarHelper;
import com.oplus.note.ai_extract.cutout.CutoutActivity;
import com.oplus.note.permission.PermissionManager;
import com.oplus.note.view.WebViewContainer;
import com.oplus.notes.webview.container.web.BounceWebView;
import com.oplus.richtext.editor.R;
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarBlockPanel;
import com.oplus.screenshot.editor.activity.EditorActivity;
import com.oplus.screenshot.editor.canvas.MosaicImageCanvas;
import com.oplus.screenshot.editor.dialog.DialogHolder;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CoverPaintActionInvoker implements Function0 {
    public final int index;
    public final Object target;

    public CoverPaintActionInvoker(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        Object target = this.target;
        switch (index) {
            case 0:
                return CSSPropertyManagerCoverPaint.provideLazyValue((CSSPropertyManagerCoverPaint) target);
            case 1:
                return WVNoteViewEditFragmentCoverPaint.provideLazyPresenter((WVNoteViewEditFragmentCoverPaint) target);
            case 2:
                return MainFragment.getSharedViewModelOwner((MainFragment) target);
            case 3:
                return NoteListFragment.getSharedViewModelOwner((NoteListFragment) target);
            case 4:
                return HandPaintNoteToolbarManager.findUndoMenuItem((HandPaintNoteToolbarManager) target);
            case 5:
                return PaintToolBarHelper.dismissSettingWindow((PaintToolBarHelper) target);
            case 6:
                CutoutActivity cutoutActivity = (CutoutActivity) target;
                int requestCode = CutoutActivity.REQUEST_CODE;
                // Index 6 resets the cutout state and then exits the cutout, in that order, on
                // every call, and returns Unit.
                cutoutActivity.resetCutoutState();
                cutoutActivity.exitCutout();
                return Unit.INSTANCE;
            case 7:
                // The denied-permission dialog was cancelled: the request fails and the alarm tips
                // hear which permission message was refused.
                ((PermissionManager) target).cancelDeniedDialog();
                return Unit.INSTANCE;
            case 8:
                BounceWebView bounceWebView = (BounceWebView) target;
                int bounceDefault = BounceWebView.BOUNCE_DEFAULT;
                // Index 8 creates a new WebViewContainer around the web view on each call.
                return new WebViewContainer(bounceWebView);
            case 9:
                ToolbarBlockPanel toolbarBlockPanel = (ToolbarBlockPanel) target;
                int spanCount = ToolbarBlockPanel.SPAN_COUNT;
                // Index 9 looks up the block popup's list by id inside the panel; the cast assumes
                // that id names a RecyclerView.
                return (RecyclerView) toolbarBlockPanel.findViewById(R.id.toolbar_block_popup_recyclerView);
            case 10:
                String reason = (String) target;
                int animState = EditorActivity.ANIM_STATE;
                // Index 10 treats the target as the reason string, so a reason of resume yields
                // startEnterAnim: by resume, and a null reason prints as null.
                return "startEnterAnim: by " + reason;
            case 11:
                MosaicImageCanvas mosaicImageCanvas = (MosaicImageCanvas) target;
                // Calling getClass() makes a null canvas throw NullPointerException here;
                // otherwise the fixed message is returned.
                mosaicImageCanvas.getClass();
                return "onScrollBegin: null";
            default:
                DialogHolder dialogHolder = (DialogHolder) target;
                // The default branch builds the message by string concatenation, so a null main
                // dialog appears as the text null.
                return "dismissRotaDialog: " + dialogHolder.getMainDialog();
        }
    }
}

/*
 * Sends a View click to one of eight destinations picked by actionId, with target cast to the
 * receiving screen, fragment or view. Ids 0 through 6 each either call a static handler on the
 * target's class or dismiss it, and every other id runs the slide-toolbar scan path inline. The
 * cast happens at click time, so a target of the wrong type surfaces only when the view is tapped.
 */
package com.garberex.appcompat.statement;

import android.view.View;

import com.garberex.appcompat.statement.COUICheckBoxItemView;
import com.heytap.cloudkit.libpay.upgrade.ui.CancelUpgradeFragment;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.appwidget.todowidget.TodoOfflineInfoActivity;
import com.nearme.note.paint.CropActivity;
import com.nearme.note.setting.SettingInformationFragment;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.richtext.editor.view.EditorActionListener;
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView;
import com.oplus.richtext.editor.view.toolbar.view.SlideToolbarView;

// Click listener shared by several screens; actionId selects which handler receives the click.
public final class MultiTargetClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick and must agree with target's runtime type.
     */
    public final int actionId;
    public final Object target;

    public MultiTargetClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                COUICheckBoxItemView.onItemViewClick((COUICheckBoxItemView) this.target, view);
                return;
            case 1:
                ((CancelUpgradeFragment) this.target).dismiss();
                return;
            case 2:
                WVNoteViewEditFragmentCoverPaint.onCoverPaintViewClick((WVNoteViewEditFragmentCoverPaint) this.target, view);
                return;
            case 3:
                WVNoteViewEditFragment.onEditViewClick((WVNoteViewEditFragment) this.target, view);
                return;
            case 4:
                TodoOfflineInfoActivity.onInstallClick((TodoOfflineInfoActivity) this.target, view);
                return;
            case 5:
                // Undo is handled here, while the redo counterpart on the same CropActivity is id
                // 3 of ActionClickListener.
                CropActivity.onUndoButtonClick((CropActivity) this.target, view);
                return;
            case 6:
                SettingInformationFragment.onNavigationClick((SettingInformationFragment) this.target, view);
                return;
            default:
                AbsToolbarView absToolbarView = (SlideToolbarView) this.target;
                int initialZero = SlideToolbarView.INITIAL_ZERO;
                absToolbarView.getClass();
                // Priority 3 is Log.DEBUG, the same level the screenshot branch of
                // ActionClickListener uses.
                NoteLoggers.untitledLogger.println(3, "SlideToolbarView", "Handle scan click.");
                EditorActionListener onOptionClickListener = absToolbarView.getOnOptionClickListener();
                // The scan click is forwarded as onClipClick; when no option listener is set, only
                // the log entry is produced.
                if (onOptionClickListener != null) {
                    onOptionClickListener.onClipClick();
                    return;
                }
                return;
        }
    }
}

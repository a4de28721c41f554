/*
 * Routes clicks from statement dialogs, note lists, paint tools and to-do dialogs to the handler
 * chosen by actionId, casting target to the type that handler needs. Every case is a single call,
 * either to a static handler on the target's class or to dismiss. Ids 0 to 6 are explicit, and
 * every other id goes to the to-do dialog's save-side remind handler.
 */
package com.garberex.appcompat.statement;

import android.view.View;

import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.heytap.cloudkit.libpay.upgrade.ui.CloudPayResultPanelFragment;
import com.nearme.note.activity.richedit.QuickNoteListFragment;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditAudioPlayHelper;
import com.nearme.note.activity.richlist.RichNoteListAdapter;
import com.nearme.note.paint.PaintToolBar;
import com.nearme.note.paint.popup.PopupWindowStylus;
import com.nearme.note.view.TodoModalDialog;

// Click listener shared by several screens; actionId selects which handler receives the click.
public final class StatementClickListener implements View.OnClickListener {
    /**
     * Selects the branch; the target given to the constructor must match that branch's cast.
     */
    public final int actionId;
    public final Object target;

    public StatementClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                COUIUserStatementDialog.onConfirmButtonClick((COUIUserStatementDialog) this.target, view);
                return;
            case 1:
                ((CloudPayResultPanelFragment) this.target).dismiss();
                return;
            case 2:
                QuickNoteListFragment.onToolbarClick((QuickNoteListFragment) this.target, view);
                return;
            case 3:
                WVNoteViewEditAudioPlayHelper.onVoiceDetailClick((WVNoteViewEditAudioPlayHelper) this.target, view);
                return;
            case 4:
                // The argument order differs here, with the view passed before the adapter.
                RichNoteListAdapter.bindViewClick(view, (RichNoteListAdapter) this.target);
                return;
            case 5:
                // Target is cast only to View.OnClickListener, so any listener can be stored here
                // and handed to PaintToolBar together with the view.
                PaintToolBar.guardPickColorClick((View.OnClickListener) this.target, view);
                return;
            case 6:
                PopupWindowStylus.handleClick((PopupWindowStylus.PopStylusBuilder) this.target, view);
                return;
            default:
                TodoModalDialog.onRemindAreaClickFromSave((TodoModalDialog) this.target, view);
                return;
        }
    }
}

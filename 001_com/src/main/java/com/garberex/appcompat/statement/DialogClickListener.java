/*
 * Dispatches a dialog click to the handler selected by actionId, casting target to the dialog or
 * panel type that case needs. Ids 0 to 3 each map to one handler, and any other value forwards to
 * the pen-thickness board. An unexpected id therefore still lands there, and it throws
 * ClassCastException if target is of another type.
 */
package com.garberex.appcompat.statement;

import android.view.View;

import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.heytap.cloudkit.libpay.upgrade.ui.CloudPayResultPanelFragment;
import com.nearme.note.view.TodoModalDialog;
import com.oplus.pay.opensdk.download.ui.DownloadTipsDialog;
import com.valberen.vfxsdk.doodleengine.toolkit.internal.PenThicknessBoard;

// Click listener shared by several dialogs; actionId selects which handler receives the click.
public final class DialogClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; it determines both the handler and the type target must have.
     */
    public final int actionId;
    public final Object target;

    public DialogClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                COUIUserStatementDialog.onExitButtonClick((COUIUserStatementDialog) this.target, view);
                return;
            case 1:
                ((CloudPayResultPanelFragment) this.target).dismiss();
                return;
            case 2:
                TodoModalDialog.onRemindAreaClickFromHeader((TodoModalDialog) this.target, view);
                return;
            case 3:
                DownloadTipsDialog.onTipsButtonClick((DownloadTipsDialog) this.target, view);
                return;
            default:
                PenThicknessBoard.forwardClickToHandler0((PenThicknessBoard) this.target, view);
                return;
        }
    }
}

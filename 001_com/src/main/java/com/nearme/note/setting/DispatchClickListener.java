/*
 * Routes view clicks to one of several unrelated handlers, chosen by an integer code fixed at
 * construction, so one listener class serves many screens. The constructor stores the target and
 * the code. onClick switches on the code, casts the target to the type that branch expects and
 * forwards the click. Any code outside 0 to 4 falls to the default branch, which treats the target
 * as a PenThicknessBoard. Callers must pair each code with a target of the matching type, or the
 * cast throws ClassCastException when the click arrives.
 */
package com.nearme.note.setting;

import android.util.Log;
import android.view.View;

import com.heytap.cloudkit.libsync.metadata.DispatchRunnable;
import com.nearme.note.view.TodoModalDialog;
import com.oplus.forcealertcomponent.AlertCallback;
import com.oplus.forcealertcomponent.ForceAlertLockScreen;
import com.oplus.note.card.note.NoteSelectPanelFragment;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy;
import com.oplus.screenshot.editor.menu.topmenu.TopMenuManagerLayout;
import com.valberen.vfxsdk.doodleengine.toolkit.internal.PenThicknessBoard;

import kotlin.jvm.functions.Function1;

public final class DispatchClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 4 name specific handlers, and every other value
     * reaches the default branch.
     */
    public final int kind;
    /**
     * Receiver of the forwarded click; its runtime type must match the branch that kind selects.
     */
    public final Object target;

    public DispatchClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SettingSyncSwitchFragment.onToolbarBackClick(
                        (SettingSyncSwitchFragment) this.target, view);
                return;
            case 1:
                TodoModalDialog.onAlarmClearClick((TodoModalDialog) this.target, view);
                return;
            case 2:
                ForceAlertLockScreen forceAlertLockScreen = (ForceAlertLockScreen) this.target;
                AlertCallback companion = ForceAlertLockScreen.lockCallback;
                // getClass() only dereferences the target here, so a null target fails with
                // NullPointerException before anything is logged or closed.
                forceAlertLockScreen.getClass();
                NoteLoggers.untitledLogger.log(Log.DEBUG, "ForceAlertLockScreen", " stop click ");
                forceAlertLockScreen.closeScreen();
                return;
            case 3:
                NoteSelectPanelFragment noteSelectPanelFragment =
                        (NoteSelectPanelFragment) this.target;
                NoteSelectPanelFragment.Companion companion2 = NoteSelectPanelFragment.Companion;
                NoteLoggers.untitledLogger
                        .log(Log.DEBUG, "NoteSelectPanelFragment", "initSearchView setOnClickListener");
                // Re-enables soft input first, then posts a DispatchRunnable with code 5 on the
                // clicked view after 200 ms, so the follow-up runs later on the view's message
                // queue instead of inside this click.
                OplusInputMethodManagerProxy.INSTANCE.getClass();
                OplusInputMethodManagerProxy.INSTANCE.setShowSoftInputEnabled(true);
                view.postDelayed(new DispatchRunnable(noteSelectPanelFragment, view, 5), 200L);
                return;
            case 4:
                Function1 function1 =
                        ((TopMenuManagerLayout) this.target).stepListener;
                // stepListener may be null when nobody listens, and then the click is dropped;
                // otherwise the listener receives the fixed value 1024.
                if (function1 != null) {
                    function1.invoke(1024);
                    return;
                }
                return;
            default:
                ((PenThicknessBoard) this.target).handleClick(view);
                return;
        }
    }
}

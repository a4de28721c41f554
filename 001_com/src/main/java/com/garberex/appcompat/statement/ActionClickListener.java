/*
 * Routes one View click to one of several screen-specific handlers, chosen by the actionId fixed
 * at construction, with target holding the object that handler acts on. Each case casts target to
 * the type it expects, so the id and target given to the constructor must agree; a mismatched
 * target fails with ClassCastException only when the click arrives. Most cases call a static
 * method on the target's class, while the notebook and slide-toolbar cases carry their logic
 * inline. Any actionId outside 0 to 6 falls through to the slide-toolbar screenshot path.
 */
package com.garberex.appcompat.statement;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.garberex.appcompat.statement.COUIIndividualStatementDialog;
import com.heytap.cloudkit.libpay.upgrade.ui.RecommendedPanelFragment;
import com.nearme.note.appwidget.todowidget.TodoSettingActivity;
import com.nearme.note.paint.CropActivity;
import com.nearme.note.speech.SpeechRecorderFragment;
import com.nearme.note.util.MultiClickFilter;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.notebook.internal.NotebookEditor;
import com.oplus.note.notebook.internal.NotebookFragment;
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment;
import com.oplus.richtext.editor.view.EditorActionListener;
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView;
import com.oplus.richtext.editor.view.toolbar.view.SlideToolbarView;
import com.oplus.statistics.OplusTrack;

// Click listener shared by several screens; actionId selects which handler receives the click.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 through 6 have their own cases, and every other
     * value reaches default.
     */
    public final int actionId;
    /**
     * Object the chosen handler operates on; its runtime type must fit the cast in the case picked
     * by actionId.
     */
    public final Object target;

    public ActionClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                COUIIndividualStatementDialog.onButtonClick((COUIIndividualStatementDialog) this.target, view);
                return;
            case 1:
                ((RecommendedPanelFragment) this.target).dismiss();
                return;
            case 2:
                TodoSettingActivity.onBackClicked((TodoSettingActivity) this.target, view);
                return;
            case 3:
                CropActivity.onRedoButtonClick((CropActivity) this.target, view);
                return;
            case 4:
                SpeechRecorderFragment.onPlayClick((SpeechRecorderFragment) this.target, view);
                return;
            case 5:
                NotebookFragment notebookFragment = (NotebookFragment) this.target;
                int defaultPosition = NotebookFragment.DEFAULT_POSITION;
                // The new-notebook click proceeds only when MultiClickFilter reports an effective
                // click, so rapid repeated taps are ignored entirely.
                if (MultiClickFilter.INSTANCE.isEffectiveClick()) {
                    Context context = notebookFragment.getContext();
                    // Tracking is skipped when the fragment has no context, but the editor dialog
                    // is still reopened.
                    if (context != null) {
                        OplusTrack.onCommon(context, "2001001", "event_new_notebook", null);
                    }
                    NotebookEditor notebookEditor = notebookFragment.editorDialog;
                    // With no editor dialog, the click has no visible effect beyond the tracking
                    // event.
                    if (notebookEditor != null) {
                        AppCompatDialog appCompatDialog = notebookEditor.dialog;
                        // Any dialog the editor currently holds is dismissed before its state is
                        // reset and shown again.
                        if (appCompatDialog != null) {
                            appCompatDialog.dismiss();
                        }
                        // Clearing folder and resetting pendingIndex to 0 before showDialog means
                        // the editor starts without values left from an earlier use.
                        notebookEditor.folder = null;
                        notebookEditor.pendingIndex = 0;
                        notebookEditor.showDialog();
                        return;
                    }
                    return;
                }
                return;
            case 6:
                TodoListFragment todoListFragment = (TodoListFragment) this.target;
                boolean hasPendingRefresh = TodoListFragment.sHasPendingRefresh;
                todoListFragment.startAsr(null);
                return;
            default:
                AbsToolbarView absToolbarView = (SlideToolbarView) this.target;
                int initialZero = SlideToolbarView.INITIAL_ZERO;
                absToolbarView.getClass();
                // Logs the shot click first, so the debug entry appears even when no option
                // listener is registered.
                NoteLoggers.untitledLogger.println(Log.DEBUG, "SlideToolbarView", "Handle shot click.");
                EditorActionListener onOptionClickListener = absToolbarView.getOnOptionClickListener();
                // The screenshot request reaches the editor only through the option listener; when
                // it is null, the click does nothing further.
                if (onOptionClickListener != null) {
                    onOptionClickListener.onScreenShotClick();
                    return;
                }
                return;
        }
    }
}

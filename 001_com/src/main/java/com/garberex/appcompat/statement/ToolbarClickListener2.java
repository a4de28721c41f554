/*
 * Dispatches View clicks by actionId to statement-dialog, date-picker, cloud-pay, audio-playback,
 * sync-card, text-selection and traditional-toolbar handlers, casting target to the matching type.
 * Cases 4, 5 and the default carry their logic inline. The sync card forwards to its click
 * listener, the text menu debounces clicks and toggles the view's activated state, and the toolbar
 * voice path records the toolbar state before reporting a speech click. isSpecialState starts true
 * and is cleared only in the voice path.
 */
package com.garberex.appcompat.statement;

import android.util.Log;
import android.view.View;

import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.heytap.cloudkit.libpay.widget.CloudPayCategoryGroupLayout;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditAudioPlayHelperCoverPaint;
import com.oplus.cloudkit.view.CloudSyncCardView;
import com.oplus.note.view.textselect.TextSelectMenu;
import com.oplus.note.view.textselect.TextSelectMenuPopup;
import com.oplus.richtext.editor.view.EditorActionListener;
import com.oplus.richtext.editor.view.toolbar.ToolbarStateTracker;
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView;
import com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView;

// Click listener shared by several screens; actionId selects which handler receives the click.
public final class ToolbarClickListener2 implements View.OnClickListener {
    public final int actionId;
    public final Object target;

    public ToolbarClickListener2(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only the default branch reads this flag; it stays true when the toolbar was in state 1
        // or 2.
        boolean isSpecialState = true;
        switch (this.actionId) {
            case 0:
                COUIUserStatementDialog.onContentViewClick((COUIUserStatementDialog) this.target, view);
                return;
            case 1:
                // The date picker's own button lambda, which only the library creates: it runs the
                // public member that ends the picker's button clicks, dismiss.
                ((MaterialDatePicker) this.target).dismiss();
                return;
            case 2:
                ((CloudPayCategoryGroupLayout) this.target).onPackageClick(view);
                return;
            case 3:
                WVNoteViewEditAudioPlayHelperCoverPaint.postPlayButtonClick((WVNoteViewEditAudioPlayHelperCoverPaint) this.target, view);
                return;
            case 4:
                CloudSyncCardView.CardClickListener cardClickListener = ((CloudSyncCardView) this.target).clickListener;
                if (cardClickListener != null) {
                    // Both flags are passed as false; a null listener makes the click a no-op.
                    cardClickListener.onClickIgnore(false, false);
                    return;
                }
                return;
            case 5:
                TextSelectMenu textSelectMenu = (TextSelectMenu) this.target;
                // Ignore clicks arriving within 200 ms of the previous one.
                if (System.currentTimeMillis() - textSelectMenu.lastShowTime < 200.0f) {
                    return;
                }
                // The timestamp moves only on accepted clicks, so dropped taps do not extend the
                // window: taps at 0, 150 and 250 ms give two accepted clicks, at 0 and 250.
                textSelectMenu.lastShowTime = System.currentTimeMillis();
                TextSelectMenuPopup textSelectMenuPopup = textSelectMenu.colorPickerPopup;
                // A color picker popup that is already showing gets animateShow(true) before the
                // callback runs.
                if (textSelectMenuPopup != null && textSelectMenuPopup.isShowing()) {
                    textSelectMenuPopup.animateShow(true);
                }
                TextSelectMenu.TextSelectCallback textSelectCallback = textSelectMenu.callback;
                if (textSelectCallback != null) {
                    // The callback receives the state the view is about to take: an inactive view
                    // yields true here, and the next line then activates it.
                    textSelectCallback.onClickEffectItem(0, "", !view.isActivated());
                }
                // The toggle comes after the callback, so each accepted click flips the activated
                // state exactly once.
                view.setActivated(!view.isActivated());
                return;
            default:
                AbsToolbarView absToolbarView = (TraditionToolbarView) this.target;
                int defaultIndex = TraditionToolbarView.DEFAULT_INDEX;
                Log.i("TraditionToolbarView", "setDefaultClick TYPE_VOICE");
                EditorActionListener onOptionClickListener = absToolbarView.getOnOptionClickListener();
                // If beforeSpeechClick returns true, the listener consumes the click and nothing
                // else happens; a missing listener still lets the state update run.
                if (onOptionClickListener == null || !onOptionClickListener.beforeSpeechClick()) {
                    ToolbarStateTracker toolbarUiMode = absToolbarView.getToolbarUiMode();
                    // Both flags are read before the state is overwritten with 5, because reading
                    // afterwards would always see 5.
                    boolean isStateOne = toolbarUiMode != null && toolbarUiMode.getState() == 1;
                    ToolbarStateTracker toolbarUiMode2 = absToolbarView.getToolbarUiMode();
                    boolean isStateTwo = toolbarUiMode2 != null && toolbarUiMode2.getState() == 2;
                    ToolbarStateTracker toolbarUiMode3 = absToolbarView.getToolbarUiMode();
                    if (toolbarUiMode3 != null) {
                        // State 5 is set whenever a tracker exists, even when no listener is
                        // present to receive onSpeechClick.
                        toolbarUiMode3.setState(5);
                    }
                    EditorActionListener onOptionClickListener2 = absToolbarView.getOnOptionClickListener();
                    if (onOptionClickListener2 != null) {
                        // Example: a prior state of 2 makes isStateTwo true, giving
                        // onSpeechClick(true), while a prior state of 0 or 3 gives
                        // onSpeechClick(false).
                        if (!isStateOne && !isStateTwo) {
                            isSpecialState = false;
                        }
                        onOptionClickListener2.onSpeechClick(isSpecialState);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

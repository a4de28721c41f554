/*
 * Dispatches a view click to one of nine handlers chosen by the type given at construction,
 * casting target to the class that handler expects. Type 0 re-requests the upgrade products, and
 * type 7 handles a SlideToolbarView's voice button inline. Any type other than 0 to 7 goes to
 * DeleteColorWrapper, so the type must match the target's class or the cast fails.
 */
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.util.Log;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.heytap.cloudkit.libpay.upgrade.bean.UpgradeState;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.BaseUpgradeViewModel;
import com.nearme.note.activity.richlist.RichNoteListAdapter;
import com.nearme.note.paint.HandPaintNoteFragment;
import com.nearme.note.paint.PaintFragment;
import com.nearme.note.setting.SettingPrivacyFragment;
import com.nearme.note.speech.SpeechRecorderFragment;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.pay.opensdk.download.ui.DownloadStatusDialog;
import com.oplus.richtext.editor.view.EditorActionListener;
import com.oplus.richtext.editor.view.toolbar.ToolbarStateTracker;
import com.oplus.richtext.editor.view.toolbar.view.SlideToolbarView;
import com.oplus.richtext.editor.view.toolbar.view.ToolbarWindowInsetsControllers;
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.DeleteColorWrapper;

/**
 * View click listener shared by several call sites; {@code type} selects which target handles the click.
 */
public final class ViewClickListener implements View.OnClickListener {
   public final int type;
   public final Object target;

   public ViewClickListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      Object target = this.target;
      switch (this.type) {
         case 0:
            BaseUpgradeViewModel viewModel = ((RecommendedPanelFragment) target).payViewModel;
            // Same reset-then-refresh sequence as the empty-state refresh button: Failed is set
            // before refresh(), so observers show the loading state first.
            viewModel.stateLiveData.setValue(new UpgradeState.Failed());
            viewModel.refresh();
            break;
         case 1:
            RichNoteListAdapter.bindViewClick(view, (RichNoteListAdapter) target);
            break;
         case 2:
            HandPaintNoteFragment.onDiffViewInflated((HandPaintNoteFragment) target, view);
            break;
         case 3:
            PaintFragment.onScreenOnSettingClick((PaintFragment) target, view);
            break;
         case 4:
            SettingPrivacyFragment.onToolbarNavigationClick((SettingPrivacyFragment) target, view);
            break;
         case 5:
            SpeechRecorderFragment.onLanguageClick((SpeechRecorderFragment) target, view);
            break;
         case 6:
            DownloadStatusDialog.onViewClick((DownloadStatusDialog) target, view);
            break;
         case 7:
            SlideToolbarView toolbarView = (SlideToolbarView) target;
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.log(Log.DEBUG, "SlideToolbarView", "Handle voice click.");
            EditorActionListener listener = toolbarView.getOnOptionClickListener();
            // A listener that returns true from beforeSpeechClick consumes the click, and nothing
            // else in this case runs.
            if (listener != null && listener.beforeSpeechClick()) {
               logger.log(Log.WARN, "SlideToolbarView", "Ignore voice click via event consumed.");
            } else {
               boolean modeMatched = false;
               ToolbarStateTracker tracker = toolbarView.getToolbarUiMode();
               // The state is read before it is overwritten with 5 below, so modeMatched records
               // whether the toolbar was in state 1 at click time.
               if (tracker != null && tracker.getState() == 1) {
                  modeMatched = true;
               }

               tracker = toolbarView.getToolbarUiMode();
               if (tracker != null) {
                  tracker.setState(5);
               }

               // The listener is fetched and null-checked again, so the speech callback is skipped
               // when none is set.
               listener = toolbarView.getOnOptionClickListener();
               if (listener != null) {
                  listener.onSpeechClick(modeMatched);
               }

               // After the speech callback, the soft keyboard is hidden through the toolbar's
               // insets controller.
               int imeType = WindowInsetsCompat.Type.ime();
               ToolbarWindowInsetsControllers.INSTANCE.hide(imeType, toolbarView);
            }
            break;
         default:
            DeleteColorWrapper.onDeleteClick((DeleteColorWrapper) target, view);
      }

   }
}

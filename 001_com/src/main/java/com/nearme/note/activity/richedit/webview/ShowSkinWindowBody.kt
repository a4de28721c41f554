/*
 * Shows the note skin window from the edit fragment: it logs the request, sets up the window, ends
 * paint selection and lowers the paint view's z-order, then decides whether the toolbar counts as
 * visible and passes that with the layout flags to showSkinWindow.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.heytap.cloud.sdk.base.SdkUtils
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.toolbar.ToolbarStateTracker
import com.valberen.vfxsdk.doodleengine.PaintView
import helper.shared.fragment.edit.EditOverlayHelper

fun WVNoteViewEditFragment.showSkinWindowBody(attachId: String?, webBgType: String?, showForm: NoteDetailSkinWindow.SkinWindowShowForm?): Unit {
   NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", ("showSkinWindow attachId = " + attachId + ", webBgType = " + webBgType + ", showForm = " + showForm));
   this.initSkinWindow();
   var paintView: PaintView? = this.mPaintView;
   if (paintView != null) {
      paintView.finishSelect();
   }

   paintView = this.mPaintView;
   if (paintView != null) {
      paintView.zOrderTopChange(false);
   }

   // In overlay mode the toolbar counts as visible only if the fragment also reports it as visible
   // there.
   var toolbarVisible = false;
   if (this.isToolbarVisibleWhenInOverlayMode() && EditOverlayHelper.isOverlayMode(this)) {
      toolbarVisible = true;
   }

   // In two-pane view mode the top toolbar may be hidden for the current width
   var topToolbarHidden = false;
   if (this.twoPane && SdkUtils.isViewMode2(this)) {
      val uiMode: ToolbarStateTracker? = this.mRichEditor?.mToolbar?.uiMode;
      // A missing uiMode is handled the same as a state other than isStateNine, so the width check
      // still runs.
      if (uiMode == null || !uiMode.isStateNine) {
         val activity: FragmentActivity? = this.getActivity();
         if (activity != null) {
            // topToolbarHidden stays false when no activity is attached.
            topToolbarHidden = !ToolbarShowHelper.shouldShowTopToolbar(activity, this.twoPane, this.getWebFragmentWidth());
         }
      }
   }

   // Either reason on its own sets the flag.
   toolbarVisible = toolbarVisible || topToolbarHidden;

   val window: NoteDetailSkinWindow? = this.skinWindow;
   if (window != null) {
      window.showSkinWindow(attachId, webBgType, showForm, this.isToolkitExpandInBottom(), toolbarVisible, this.isEditPaintBarHeight(), this.shouldSetNavigationBarHeightToZero());
   }

}

/*
 * Routes a one-argument callback to a handler chosen by the case index given at construction,
 * casting the bound target and the argument for that case. Handlers range from list lookups and
 * file creation to view updates. The last branch recolours the tool panel's text colour button: it
 * uses an explicit picker first, then the view model's stored picker, then the theme's primary
 * label colour.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.graphics.PorterDuff
import android.util.Log
import android.view.View
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.repoproxy.TodoRepoProxy
import com.nearme.note.setting.SettingPrivacyFragment
import com.nearme.note.thirdlog.ui.SummaryStateUiHelper
import com.oplus.note.card.note.NoteSelectPanelFragment
import com.oplus.note.card.note.SelectCardItem
import com.oplus.note.data.ThirdLogPicMark
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.EmptyContentView
import com.oplus.richtext.editor.RichTextToolPanelViewModel.TextColorPicker
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import java.io.File
import java.util.Date

class ViewDispatchFunction1(val target: Any?, val caseIndex: Int) : Function1<Any?, Any?> {
   @Suppress("UNCHECKED_CAST")
   public override fun invoke(arg: Any?): Any? {
      return when (this.caseIndex) {
         // The cover-paint fragment's handleStringResult, this kind's body, stands nowhere in the tree.
         0 -> Unit
         // Membership uses the list's equals check, so an equal mark counts even if it is a
         // different instance.
         1 -> (target as List<*>).contains(arg as ThirdLogPicMark)
         2 -> NoteListFragment.updateRecentDelNoteStatus(target as NoteListFragment, arg as Boolean)
         3 -> {
            // The date is only cast and then ignored, and the result is the repository's finished
            // items.
            arg as Date
            (target as TodoRepoProxy).mTodoRepository.getFinished()
         }
         4 -> {
            // The flag is only type-checked, so either value triggers the same re-init.
            arg as Boolean
            (target as SettingPrivacyFragment).initWithdrawUserInfoAgree()
         }
         5 -> (target as SummaryStateUiHelper).onReCreateFailed(arg as Int)
         6 -> (target as NoteSelectPanelFragment).onNotesChanged(arg as List<SelectCardItem>?)
         // Joins parent and child paths, so "/a" and "b" give "/a/b".
         7 -> File(target as String, arg as String)
         8 -> {
            val view = target as EmptyContentView
            val from = arg as String
            NoteLoggers.untitledLogger.log(Log.DEBUG, "EmptyContentPage", "init imgEmptyContent calculateFinishCallBack, from=$from")
            // The flag is set before the view is revealed. A view left INVISIBLE becomes VISIBLE,
            // but a GONE view stays GONE.
            view.initFinished = true
            if (view.visibility == View.INVISIBLE) {
               view.visibility = View.VISIBLE
            }
            Unit
         }
         else -> onTextColorPickerChanged(target as RichTextToolPanel, arg as TextColorPicker?)
      }
   }

   /**
    * Does nothing when the panel has no text colour button.
    */
   private fun onTextColorPickerChanged(panel: RichTextToolPanel, picker: TextColorPicker?) {
      NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "activatedTextColorPicker observe:$picker")
      val button = panel.textColorButton
      if (button != null) {
         // Clears the old tint first so a stale colour never stays when no new filter is set.
         button.clearColorFilter()
         if (picker == null) {
            // With no picker and no stored picker, or no view model at all, the theme's primary
            // label colour is applied.
            if (panel.viewModel?.getUseTextColorPicker(panel.context) == null) {
               button.setColorFilter(
                  COUIContextUtil.getAttrColor(panel.context, com.support.appcompat.R.attr.couiColorLabelPrimary),
                  PorterDuff.Mode.SRC_IN
               )
            } else {
               val viewModel = panel.viewModel
               if (viewModel != null) {
                  // The stored picker is fetched again here, and the colour is only applied when
                  // that second lookup is non-null.
                  val usedPicker = viewModel.getUseTextColorPicker(panel.context)
                  if (usedPicker != null) {
                     button.setColorFilter(usedPicker.color, PorterDuff.Mode.SRC_IN)
                  }
               }
            }
         } else {
            button.setColorFilter(picker.color, PorterDuff.Mode.SRC_IN)
         }
      }
   }
}

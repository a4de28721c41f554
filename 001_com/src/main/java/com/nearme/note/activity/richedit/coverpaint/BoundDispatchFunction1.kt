/*
 * Routes a one-argument callback to one of several handlers, chosen by the case index fixed at
 * construction. Each case casts the bound target and the argument to the types it needs, so a
 * mismatched pair throws ClassCastException. Cases 0 to 3 call into a view model, a fragment, an
 * activity or the tool panel, and any other index returns a type projection as text.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import android.view.View
import android.widget.TextView
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.main.MainFragment
import com.nearme.note.setting.privacypolicy.PersonalInforActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection

class BoundDispatchFunction1(val target: Any?, val caseIndex: Int) : Function1<Any?, Any?> {
   public override fun invoke(arg: Any?): Any? {
      return when (this.caseIndex) {
         0 -> NoteViewRichEditViewModelCoverPaint.handleRichData(target as NoteViewRichEditViewModelCoverPaint, arg as RichData)
         1 -> MainFragment.onNoteSelectionModeChanged(target as MainFragment, arg as Boolean)
         2 -> (target as PersonalInforActivity).appendLine(arg as TextView)
         3 -> onTextBackgroundSelectChanged(target as RichTextToolPanel, arg as Boolean)
         // One type argument of the reference as text: "*", "in T", "out T" or "T".
         else -> {
            target as TypeReference
            (arg as KTypeProjection).toString()
         }
      }
   }

   private fun onTextBackgroundSelectChanged(panel: RichTextToolPanel, selected: Boolean) {
      NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "isTextBackgroundSelect observe:$selected")
      // With no picker layout there is nothing to animate, so it returns early.
      val pickerLayout = panel.backgroundColorPickerLayout ?: return
      // Animates only when visibility disagrees with the flag. For example, true with the picker
      // GONE animates, while true with it already VISIBLE does nothing.
      if (selected && pickerLayout.visibility != View.VISIBLE || !selected && pickerLayout.visibility == View.VISIBLE) {
         panel.animateColorPanel(
            panel.textBackgroundLayout,
            pickerLayout,
            panel.textBackgroundButton,
            panel.backgroundColorPickerButton,
            selected
         )
      }
   }
}

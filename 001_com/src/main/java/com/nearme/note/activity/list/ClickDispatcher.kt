/*
 * Routes a view click to one of several unrelated targets, chosen by the integer kind fixed at
 * construction. Each branch casts target to the type that kind expects, so a target and kind that
 * do not match throw ClassCastException on the first click.
 */
package com.nearme.note.activity.list

import android.view.View
import com.nearme.note.appwidget.todowidget.TodoOfflineInfoActivity
import com.nearme.note.paint.PaintFragment
import com.nearme.note.setting.SettingInformationDetailFragment
import com.nearme.note.setting.privacypolicy.PrivacyPolicyBaseActivity
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.view.SlideToolbarView
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitEraserLayoutView

class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
  override fun onClick(v: View) {
    when (kind) {
      // Passes the click on to the holder's arrow view; nothing happens when arrow is null.
      0 -> (target as NoteToppedViewHolder).arrow?.callOnClick()
      1 -> (target as TodoOfflineInfoActivity).onNavigationClick(v!!)
      2 -> PaintFragment.onCreateQuickPaintClick(target as PaintFragment, v)
      3 -> (target as SettingInformationDetailFragment).onNavigationBack(v!!)
      4 -> (target as PrivacyPolicyBaseActivity).finish()
      5 -> { val panel = target as RichTextToolPanel
          val ctx = panel.context
          // Only the tracking event needs the context; the rule is inserted even when the context
          // is null.
          if (ctx != null) {
            OplusTrack.onCommon(ctx, "2001027", "event_rich_text_function_use", hashMapOf("function" to "divider_line", "style" to "double"))
          }
          panel.viewModel?.insertHorizontalRule("double")
          // The popup is dismissed and then cleared, so the panel keeps no reference to the closed
          // window.
          panel.colorPopupWindow?.dismiss()
          panel.colorPopupWindow = null
        }
      6 -> { val toolbarView = target as SlideToolbarView
          OplusTrack.onCommon(toolbarView.context, "2001032", "event_quick_note_paint", null)
          // The click is forwarded with false; nothing happens when no option listener is set.
          toolbarView.onOptionClickListener?.onPaintClick(false)
        }
      else -> (target as DeToolkitEraserLayoutView).onIconClick(v!!)
    }
  }
}

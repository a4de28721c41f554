/*
 * One click listener serves many screens: the constructor pairs a target object with an integer
 * kind, and onClick casts the target to the type that kind expects and forwards the click to it.
 * The kind and the target must match, because a mismatch only surfaces as a ClassCastException
 * when the click happens. Kinds 0 to 8 each have their own branch, and any other value falls
 * through to the TraditionToolbarView branch.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.view.View
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.ocr.OcrConverterActivity
import com.nearme.note.paint.PaintToolBarHelper
import com.oplus.cloudkit.view.CloudSyncCardView
import com.oplus.note.view.textselect.TextSelectMenu
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarBlockPanel
import com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView

class RichTextClickDispatcher(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Kind 0 hands both the fragment and the clicked view to a handler declared on
            // WVNoteViewEditFragmentCoverPaint itself, rather than calling a method on the
            // instance.
            0 -> WVNoteViewEditFragmentCoverPaint.onInterceptToolClick(target as WVNoteViewEditFragmentCoverPaint, view)
            1 -> (target as WVNoteViewEditFragment).initCoverUndoManagerUndo()
            2 -> {
                // The fab mask's click: back out of a fragment on the back stack.
                val activity = target as MainActivity
                if (activity.supportFragmentManager.backStackEntryCount > 0) activity.onBackPressed()
            }
            3 -> (target as OcrConverterActivity).finish()
            4 -> (target as PaintToolBarHelper).clickPen(view)
            5 -> {
                val cloudSyncCardView = target as CloudSyncCardView
                val listener = cloudSyncCardView.clickListener
                listener?.onClickIgnore(false, false)
            }
            6 -> {
                val textSelectMenu = target as TextSelectMenu
                // Ignore clicks that follow the previous one too quickly
                if (System.currentTimeMillis() - textSelectMenu.lastShowTime < 200.0f) return
                // The time is stamped only after the check passes, so a dropped click does not
                // push the window further out; for example, clicks at 0, 150 and 250 ms mean only
                // the ones at 0 and 250 ms are handled.
                textSelectMenu.lastShowTime = System.currentTimeMillis()
                val firstSubView = textSelectMenu.firstSubView
                // An activated first sub-view is switched off first, with effect item 3 reported
                // and its indicator refreshed, before item 4 is handled.
                if (firstSubView != null && firstSubView.isActivated) {
                    textSelectMenu.callback?.onClickEffectItem(3, "", false)
                    val subView = textSelectMenu.firstSubView
                    if (subView != null) subView.isActivated = false
                    textSelectMenu.refreshIndicatorColor(3)
                }
                // The view's activated state picks the action: if inactive, it scrolls to and
                // shows the colour item and reports its type; if active, it opens the colour
                // picker and reports null.
                if (!view.isActivated) {
                    val item = textSelectMenu.findColorItem(4)
                    textSelectMenu.scrollAndShow(view, 4, item)
                    textSelectMenu.callback?.onClickEffectItem(4, item?.type, false)
                } else {
                    textSelectMenu.showColorPicker(view, 4, null)
                    textSelectMenu.callback?.onClickEffectItem(4, null, false)
                    textSelectMenu.refreshIndicatorColor(4)
                }
                // The toggle happens after both branches, so the next click takes the other
                // branch.
                view.isActivated = !view.isActivated
            }
            7 -> {
                val toolPanel = target as RichTextToolPanel
                // If a text colour picker is already in use, its type is re-activated; otherwise
                // the code falls back to "default" through the four-argument overload.
                if (toolPanel.viewModel?.getUseTextColorPicker(toolPanel.context) != null) {
                    toolPanel.viewModel?.activeTextColorType(toolPanel.context, toolPanel.viewModel?.getUseTextColorPicker(toolPanel.context)?.type, true)
                } else {
                    toolPanel.viewModel?.activeTextColorType(toolPanel.context, "default", true, true)
                }
                toolPanel.showColorPickerPopup(toolPanel.context, view)
                // The picker value is read after the popup is shown, so the popup's selection
                // reflects the current text colour.
                val textColorPicker = toolPanel.viewModel?.textColorPicker?.value
                toolPanel.viewModel?.setSelectedPickerColor(toolPanel.context, textColorPicker)
            }
            8 -> {
                val listener = (target as ToolbarBlockPanel).optionClickListener
                listener?.onBlockDeleteClick()
            }
            else -> {
                val listener = (target as TraditionToolbarView).onOptionClickListener
                listener?.onQuickInput()
            }
        }
    }
}

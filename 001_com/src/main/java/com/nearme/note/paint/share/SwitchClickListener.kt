/*
 * Routes a click to one of several unrelated targets, chosen by actionType. The values map as
 * follows: 0 is a note choose view holder, 1 a SurpriseView, 2 a TextSelectMenu, 3 a
 * RichTextToolPanel, 4 a TraditionToolbarView, 5 a ToolkitPopupWindow, and any other value a
 * DeToolkitColorPicker. The target is cast to the type its action expects, so a mismatched pair
 * throws ClassCastException on the click.
 */
package com.nearme.note.paint.share

import android.view.View
import com.oplus.note.scenecard.todo.ui.view.SurpriseView
import com.oplus.note.view.textselect.TextSelectMenu
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitPopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker

class SwitchClickListener(val target: Any, val actionType: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                val viewHolder = target as ShareNoteChooseAdapter.NoteChooseViewHolder
                // The row's tap goes through its check box, as the holder's row click does.
                viewHolder.notePageCheckBox?.performClick()
            }

            1 -> {
                val view = target as SurpriseView
                view.handleClick()
            }

            2 -> {
                val textSelectMenu = target as TextSelectMenu
                textSelectMenu.apply {
                    // A click within 200 ms of the last handled one is ignored. lastShowTime is
                    // updated only for handled clicks.
                    if (System.currentTimeMillis() - lastShowTime < 200.0F) {
                        return@apply
                    }
                    lastShowTime = System.currentTimeMillis()
                    // An activated view opens the color picker for effect 2 and refreshes its
                    // indicator. Otherwise the matching color item is scrolled to and shown. The
                    // view must not be null here.
                    if (v!!.isActivated) {
                        showColorPicker(v, 2, null)
                        callback?.onClickEffectItem(2, null, false)
                        refreshIndicatorColor(2)
                    } else {
                        findColorItem(2).let {
                            scrollAndShow(v, 2, it)
                            callback?.onClickEffectItem(
                                2,
                                it?.type,
                                false
                            )
                        }
                    }
                    // The activated flag flips after either branch, so the next click takes the
                    // other branch.
                    v.isActivated = !v.isActivated
                }
            }

            3 -> {
                val view = target as RichTextToolPanel
                // The view must not be null for this action: the font style button's click.
                view.showTextStylePopWindow(v!!)
            }

            4 -> {
                val traditionToolbarView = target as TraditionToolbarView
                // Nothing happens when no option click listener is set.
                traditionToolbarView.onOptionClickListener?.onTableClick()
            }

            5 -> {
                val payload = target as ToolkitPopupWindow
                ToolkitPopupWindow.dismissMaskOnClick(payload, v)
            }

            else -> {
                val view = target as DeToolkitColorPicker
                DeToolkitColorPicker.onPickerClick(view, v)
            }
        }
    }
}

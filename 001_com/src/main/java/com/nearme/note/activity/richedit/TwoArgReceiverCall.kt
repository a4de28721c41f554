/*
 * Two-argument function object chosen by kind. Kind 0 forwards a view and its insets to the
 * activity's bottom-inset handler. Any other kind renames the note shown at a given position in
 * the select panel's list.
 */
package com.nearme.note.activity.richedit

import android.view.View

import androidx.core.view.WindowInsetsCompat

import com.oplus.note.card.note.NoteSelectPanelFragment
import com.oplus.note.card.note.NoteSelectViewModel
import com.oplus.note.card.note.SelectCardItem

import kotlin.Unit

class TwoArgReceiverCall(
    val receiver: Any?,
    /** 0 applies window insets, any other value renames the note at a list position. */
    val kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(a1: Any?, a2: Any?): Any? =
        when (kind) {
            0 ->
                NoteViewRichEditActivity
                    .applyBottomInsets(receiver as NoteViewRichEditActivity, a1 as View, a2 as WindowInsetsCompat)
            else -> {
                val fragment = receiver as NoteSelectPanelFragment
                val title = a1 as String
                val pos = a2 as Int
                val noteSelectViewModel: NoteSelectViewModel = fragment.noteSelectViewModel
                val list = noteSelectViewModel.noteListData.value
                // Out-of-range positions and a null list are ignored; with three items, position 3
                // or -1 changes nothing.
                if (list == null || pos < 0 || pos >= list.size) {
                    Unit
                } else {
                    val cardItem = list[pos]
                    // Only rich-note items get the new title, and other item types at that
                    // position are left unchanged.
                    if (cardItem is SelectCardItem.RichNoteSelectCardItem) {
                        cardItem.richNote.richNote.title = title
                    }
                    Unit
                }
            }
        }
}

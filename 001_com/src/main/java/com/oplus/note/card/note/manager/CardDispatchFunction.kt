package com.oplus.note.card.note.manager

import com.oplus.note.card.note.entity.CardPostEntity
import com.oplus.note.card.note.utils.CardDataPostUtils
import com.oplus.richtext.editor.TableColorToolPanelViewModel

// kind 0 posts the given card data; any other kind tests a color picker for "light_red"
class CardDispatchFunction(val kind: Int) : (Any?) -> Any {
    /**
     * Kind 0 ignores a null argument and returns Unit; other kinds throw if the argument is not a
     * TablePanelColorPicker.
     */
    override fun invoke(p1: Any?): Any {
        return when (kind) {
            0 -> {
                (p1 as CardPostEntity?)?.let { CardDataPostUtils.postCardData(data = it) }
                Unit
            }
            else -> (p1 as TableColorToolPanelViewModel.TablePanelColorPicker).getType() == "light_red"
        }
    }
}

package com.nearme.note.paint.popup

import com.oplus.note.card.note.entity.CardPostEntity
import com.oplus.note.card.note.utils.CardDataPostUtils
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import kotlin.text.Regex

/**
 * Maps one argument to a result chosen by kind; every branch returns a value, Unit where there is
 * nothing to return.
 */
class ActionRouter(val kind: Int) : (Any?) -> Any {
    override operator fun invoke(p1: Any?): Any = when (kind) {
        0 -> NotePaintLongPressPopupWindow.Builder.ignoreButtonClick(p1 as NotePaintLongPressPopupWindow.ButtonType)
        // posts the card data when an entity is given
        1 -> {
            val entity = p1 as CardPostEntity?
            if (entity != null) CardDataPostUtils.postCardData(entity)
            Unit
        }
        // escapes the text for literal use in a regex
        2 -> Regex.escape(p1 as String)
        else -> (p1 as TableColorToolPanelViewModel.TablePanelColorPicker).getType() == "dark_green"
    }
}

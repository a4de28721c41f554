package com.oplus.richtext.editor

/** Style names that the editor reports in a selection's titleStyle attribute. */
object NoteViewRichEditConst {
    const val TEXT_STYLE_BOLD = "Bold"
    const val TEXT_STYLE_ITALIC = "Italic"
    const val TEXT_UNDER_LINE = "text-decoration-underline"
    const val TEXT_DELETE_LINE = "text-line-through"
}

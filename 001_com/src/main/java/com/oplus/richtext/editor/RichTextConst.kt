package com.oplus.richtext.editor

/** Alignment values of the editor's textAlign attribute beside start, center and end. */
object RichTextConst {
    const val TEXT_ALIGN_JUSTIFY = "justify"
}

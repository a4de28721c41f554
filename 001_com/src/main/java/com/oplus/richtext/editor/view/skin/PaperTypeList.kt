package com.oplus.richtext.editor.view.skin

/**
 * The paper colours of the skins.
 */
object PaperTypeList {
    /** White paper, the background of every light skin. */
    const val PAPER_COLOR_NORMAL = -0x1
}

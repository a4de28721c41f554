/*
 * Reports whether a flip font is in use; exceptions are not caught here.
 */
package com.oplus.note.osdk.proxy

import com.oplus.font.OplusFontManager

object OplusFontManagerProxy {
    // OplusFontManager.getInstance().isFlipFontUsed
    fun isFlipFontUsed2(): Boolean = OplusFontManager.getInstance().isFlipFontUsed
}

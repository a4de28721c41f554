package com.oplus.note.osdk.proxy

import com.oplus.font.OplusFontManager

// OplusFontManager.getInstance().isFlipFontUsed
val isFlipFontUsed2: Boolean
    get() = OplusFontManager.getInstance().isFlipFontUsed

package com.oplus.note.skin

import com.nearme.note.base.ISkinUrlAgent

class DefaultSkinUrlAgent : ISkinUrlAgent {
    /**
     * The skin URL: a constant, the same on every read.
     */
    override val skinUrl: String
        get() = "https://www.google.com"
}

package com.oplus.note.skin

import com.nearme.note.base.ISkinUrlAgent

class DefaultSkinUrlAgent : ISkinUrlAgent {
    /**
     * Retrieves the skin URL.
     *
     * @return The skin URL as a [String].
     */
    override fun getSkinUrl(): String {
        // Constant URL, returned unchanged on every call.
        return "https://www.google.com"
    }
}

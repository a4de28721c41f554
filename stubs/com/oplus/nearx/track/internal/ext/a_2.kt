// Stand-in for a text helper of the tracking SDK's ext package (outside SDK, not in the tree) that the local note
// search runs user text through before it looks for the keyword: the text as stored, a missing one as empty.
package com.oplus.nearx.track.internal.ext

object a_2 {
    @JvmStatic
    fun c(text: String?): String = text.orEmpty()
}

// Stand-in for a text helper of the tracking SDK's ext package (outside SDK, not in the tree) that the local note
// search runs stored text through before it looks for the keyword. The notes list lower-cases the typed keyword
// (NoteListFragment: newText.lowercase(Locale.ROOT)) and LocalNoteSearcher matches it with contains() against the
// helper's result, so the helper gives the text lower-cased the same way; a missing text is empty.
package com.oplus.nearx.track.internal.ext

import java.util.Locale

object a_2 {
    @JvmStatic
    fun c(text: String?): String = text.orEmpty().lowercase(Locale.ROOT)
}

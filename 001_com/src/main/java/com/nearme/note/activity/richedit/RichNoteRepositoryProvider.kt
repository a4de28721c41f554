/*
 * Exposes the RichNoteRepository object as a no-argument function that returns it on every call.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.model.RichNoteRepository

object RichNoteRepositoryProvider: () -> RichNoteRepository {
    override operator fun invoke(): RichNoteRepository {
        return RichNoteRepository
    }
}

/*
 * Singleton function object that builds a fresh NoteSubTitleViewHelper on every call.
 */
package com.nearme.note.main.todo

import com.nearme.note.main.NoteSubTitleViewHelper

internal object SubTitleHelperFactory : () -> NoteSubTitleViewHelper {
    override fun invoke(): NoteSubTitleViewHelper {
        return NoteSubTitleViewHelper()
    }
}

/*
 * Supplies a new NoteViewEditFragmentUiHelper on every invoke call.
 */
package com.nearme.note.activity.richedit

object UiHelperFactory : () -> NoteViewEditFragmentUiHelper {

    override fun invoke() = NoteViewEditFragmentUiHelper()
}

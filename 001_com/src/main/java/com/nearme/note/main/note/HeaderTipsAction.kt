/*
 * Shows the note-tips header view through the fragment's list adapter.
 */
package com.nearme.note.main.note

internal fun NoteListFragment.headerTipsAction(){
    adapter.showHeaderViewNoteTips()
}

/*
 * Asks the fragment to save the note if needed, tagged with the manager's name and passing true.
 */
package com.nearme.note.past

fun ClipBoardNotePastManager.onSaveNoteOperateCompleted() {
  fragment.saveNoteIfNeeded("ClipBoardNotePastManager",true)
}

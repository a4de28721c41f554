package com.nearme.note.main.note

/** Argument keys of a notebook's note list. */
object NoteBookFragment {
    /** The [com.oplus.note.repo.note.entity.FolderInfo] of the notebook that the list shows. */
    const val KEY_FOLDER_INFO = "key_folder_info"
}

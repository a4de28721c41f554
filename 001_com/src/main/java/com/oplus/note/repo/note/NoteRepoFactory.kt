package com.oplus.note.repo.note

/**
 * Where the app registers its note and folder repositories at start; both are null until then.
 */
object NoteRepoFactory {
    @JvmField
    var noteRepo: NoteRepo? = null

    @JvmField
    var folderRepo: FolderRepo? = null

    @JvmStatic
    fun register(repo: NoteRepo) {
        noteRepo = repo
    }

    @JvmStatic
    fun register(repo: FolderRepo) {
        folderRepo = repo
    }

    fun getNoteRepo(): NoteRepo? = noteRepo

    fun getFolderRepo(): FolderRepo? = folderRepo
}

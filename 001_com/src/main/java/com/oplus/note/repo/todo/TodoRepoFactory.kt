package com.oplus.note.repo.todo

/**
 * Where the app registers its to-do repository at start; get() is null until then.
 */
object TodoRepoFactory {
    private var repo: ToDoRepo? = null

    @JvmStatic
    fun register(repo: ToDoRepo) {
        this.repo = repo
    }

    fun get(): ToDoRepo? = repo
}

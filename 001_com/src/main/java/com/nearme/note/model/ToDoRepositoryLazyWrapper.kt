package com.nearme.note.model

/**
 * Holds off building the to-do repository until the first [get], so a sync agent made early at start-up does
 * not open the database.
 */
class ToDoRepositoryLazyWrapper {
    private val repository by lazy { createToDoRepository() }

    fun get(): ToDoRepository = repository

    companion object {
        @JvmStatic
        fun createToDoRepository(): ToDoRepository = ToDoRepository.getInstance()
    }
}

package com.oplus.todo.search

/**
 * A search index of the to-dos: the system search service's, or one that does nothing.
 */
interface TodoSearchIndex {
    /** Connects to the search service; [isAvailable] tells whether that worked. */
    fun init()

    fun isAvailable(): Boolean

    /** Sets the index up, rebuilding it when asked or when its schema is out of date. */
    suspend fun updateIndex(needRebuild: Boolean)

    /** Drops the documents of the given to-do ids, or every document. */
    fun removeDocuments(ids: HashSet<String>, removeAll: Boolean)

    /** Brings the documents in line with the to-dos; [needDelete] also drops those of deleted to-dos. */
    fun syncDocuments(needRebuild: Boolean, needDelete: Boolean)
}

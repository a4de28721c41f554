package com.oplus.todo.search.local

import com.oplus.todo.search.TodoSearchIndex

import java.util.HashSet

/**
 * Stands in when search is unusable: reports itself unavailable, and every update or rebuild
 * request does nothing.
 */
internal class NoOpTodoSearch : TodoSearchIndex {
    override fun isAvailable(): Boolean {
        return false
    }

    override fun syncDocuments(needRebuild: Boolean, needDelete: Boolean) {
    }

    override fun removeDocuments(ids: HashSet<String>, removeAll: Boolean) {
    }

    override suspend fun updateIndex(needRebuild: Boolean) {
    }

    override fun init() {
    }
}

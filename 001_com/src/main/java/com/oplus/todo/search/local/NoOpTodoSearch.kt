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

    override fun refreshIndex(first: Boolean, second: Boolean) {
    }

    override fun updateIds(ids: HashSet<String?>, isDeleted: Boolean) {
    }

    override suspend fun rebuildIndex(isFull: Boolean) {
    }

    override fun init() {
    }
}

package com.oplus.todo.search

import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Keeps the to-do search index in step with the to-dos. Indexes are registered by type: 0 the
 * default one, 1 the system search service's, which is used while it is available and the user
 * has agreed to the privacy policy and to that search.
 */
object TodoSearchManager {

    private const val TAG = "TodoSearchManager"
    private const val DEFAULT_TYPE = 0
    private const val DMP_TYPE = 1

    /** Index work runs one task at a time on its own thread. */
    private val scope by lazy {
        CoroutineScope(Executors.newSingleThreadExecutor(TodoSearchThreadFactory()).asCoroutineDispatcher())
    }

    /** Keyed by type; written only from [scope]. */
    private val searchIndexes = mutableMapOf<Int, TodoSearchIndex>()

    /** Whether the user agreed to the privacy policy. */
    @JvmStatic
    @Volatile
    var permissionsAgreed: Boolean = false

    /** Whether the user switched the system search of to-dos on. */
    @Volatile
    private var dmpSearchAgreed: Boolean = true

    @JvmStatic
    fun add(type: Int, searchIndex: TodoSearchIndex) {
        scope.launch {
            searchIndexes[type] = searchIndex
        }
    }

    /** Sets up every index once the user has agreed to the privacy policy. */
    @JvmStatic
    fun init(isPermissionsAgree: Boolean) {
        NoteLoggers.untitledLogger.debug(TAG, "init isAgree:$isPermissionsAgree")
        permissionsAgreed = isPermissionsAgree
        if (isPermissionsAgree) {
            scope.launch {
                searchIndexes.values.forEach {
                    it.init()
                    it.updateIndex(false)
                }
            }
        }
    }

    @JvmStatic
    fun updateDmpSearchAgreeStatus(isAgree: Boolean) {
        NoteLoggers.untitledLogger.debug(TAG, "updateDmpSearchAgreeStatus isAgree:$isAgree")
        dmpSearchAgreed = isAgree
    }

    /** After the app's data was cleared, the system search index is set up and rebuilt. */
    @JvmStatic
    fun resetOnPackageDataClear() {
        if (permissionsAgreed) {
            scope.launch {
                val dmpIndex = searchIndexes[DMP_TYPE] ?: return@launch
                dmpIndex.init()
                dmpIndex.updateIndex(true)
            }
        }
    }

    /** Drops the given to-dos, or all, from the index in use. */
    @JvmStatic
    fun removeFromSearchIndex(ids: Set<String>, removeAll: Boolean) {
        scope.launch {
            getTodoSearchIndex()?.removeDocuments(HashSet(ids), removeAll)
        }
    }

    /** Brings the index in use in line with the to-dos. */
    @JvmStatic
    fun updateSearchData(needRebuild: Boolean, needDelete: Boolean) {
        scope.launch {
            getTodoSearchIndex()?.syncDocuments(needRebuild, needDelete)
        }
    }

    /** The to-dos changed: the index in use is checked against all of them. */
    @JvmStatic
    @JvmOverloads
    fun notifyDataChange(needRebuild: Boolean = true, needDelete: Boolean = true) {
        updateSearchData(needRebuild, needDelete)
    }

    /**
     * The system search service's index while it can be used, else the default one; null when
     * neither is registered.
     */
    private fun getTodoSearchIndex(): TodoSearchIndex? {
        val dmpIndex = searchIndexes[DMP_TYPE]
        if (dmpIndex != null && permissionsAgreed && dmpSearchAgreed && dmpIndex.isAvailable()) {
            return dmpIndex
        }
        return searchIndexes[DEFAULT_TYPE]
    }
}

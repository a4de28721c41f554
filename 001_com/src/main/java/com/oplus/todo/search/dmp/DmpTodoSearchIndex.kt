package com.oplus.todo.search.dmp

import android.content.Context
import androidx.core.content.edit
import com.oplus.dmp.sdk.InitConfig
import com.oplus.dmp.sdk.SearchManager
import com.oplus.dmp.sdk.analyzer.tokenizer.IRemoteTokenizer
import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer
import com.oplus.dmp.sdk.analyzer.tokenizer.Segmenter
import com.oplus.dmp.sdk.index.Document
import com.oplus.dmp.sdk.index.IndexError
import com.oplus.dmp.sdk.index.IndexProxy
import com.oplus.dmp.sdk.index.config.DataType
import com.oplus.dmp.sdk.index.config.FieldConfig
import com.oplus.dmp.sdk.index.config.IndexConfig
import com.oplus.dmp.sdk.search.engine.SearchProxyV4
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.ToDoRepo
import com.oplus.note.repo.todo.TodoRepoFactory
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.todo.search.SearchMetrics
import com.oplus.todo.search.TodoSearchIndex

class DmpTodoSearchIndex(private val context: Context) : TodoSearchIndex {

    /**
     * The first element marks that init ran and the second holds the SDK's init result. It stays
     * null until init is called, and a thrown init is recorded as (true, false).
     */
    private var initResult: Pair<Boolean, Boolean>? = null

    /**
     * Each proxy is resolved on first use and cached for the life of this object, so a null from a
     * client that is not yet ready stays null.
     */
    private val indexProxyLazy = lazy<IndexProxy?> { SearchManager.getInstance().getClient("todo")?.indexProxy }
    /**
     * The search proxy is cast to SearchProxyV4, and any other type gives null. Both syncing
     * methods then treat the index as having no documents.
     */
    private val searchProxyLazy = lazy<SearchProxyV4?> { SearchManager.getInstance().getClient("todo")?.searchProxy as? SearchProxyV4 }
    private val toDoRepoLazy = lazy<ToDoRepo?> { TodoRepoFactory.get() }

    override fun init() {
        try {
            val ret =
                SearchManager.getInstance().initSync(context, InitConfig(4))
            NoteLoggers.intervalLogger.d(TAG, "SearchManager init success, result [$ret]")
            initResult = Pair(true, ret)
        } catch (t: Throwable) {
            NoteLoggers.intervalLogger.d(TAG, "SearchManager init failed：$t")
            initResult = Pair(true, false)
        }
    }

    fun getIndexProxy(): IndexProxy? {
        return indexProxyLazy.value
    }

    override fun isAvailable(): Boolean {
        return try {
            // Only a successful init gets past this check. A null result (init never called) and a
            // false result both fall through to the error log below.
            val initRet = initResult?.second
            if (initRet != null && initRet) {
                // The && chain stops at the first failing check, so only that check is logged. The
                // also blocks log without changing the value.
                return SearchManager.getInstance().isServiceAvailable.also {
                    if (!it) NoteLoggers.intervalLogger.e(
                        TAG,
                        "SearchService is not available"
                    )
                } && SearchManager.getInstance().isRemoteServiceAvailable.also {
                    if (!it) NoteLoggers.intervalLogger.e(
                        TAG,
                        "Search remote service is not available"
                    )
                } && SearchManager.getInstance().isAnalyzerAvailable.also {
                    if (!it) NoteLoggers.intervalLogger.e(
                        TAG,
                        "Search analyzer is not available"
                    )
                } && getIndexProxy().also {
                    if (it == null) NoteLoggers.intervalLogger.e(
                        TAG,
                        "Search index proxy is not available"
                    )
                } != null
            }
            NoteLoggers.intervalLogger.e(TAG, "Search service init first or failed first")
            false
        } catch (t: Throwable) {
            NoteLoggers.intervalLogger.e(TAG, "Search service check available error: $t")
            val result = initResult
            if (result != null) {
                NoteLoggers.intervalLogger.e(TAG, "initResult ${result.first}, ${result.second}")
            } else {
                NoteLoggers.intervalLogger.e(TAG, "initResult is null")
            }
            false
        }
    }

    override suspend fun updateIndex(needRebuild: Boolean) {
        val indexProxy = getIndexProxy()
        if (indexProxy != null) {
            // A missing config gives -1, which never equals VERSION and so forces a rebuild.
            val version = indexProxy.config?.version ?: -1
            // The index is rebuilt when the caller asks, when the SDK reports it needs one, or
            // when the stored schema version differs. For example, a stored version 1 against
            // VERSION 2 triggers a rebuild.
            val rebuild = needRebuild || indexProxy.isRebuildRequired || version != VERSION

            NoteLoggers.intervalLogger.d(
                TAG,
                "updateIndex requiredRebuild $needRebuild indexProxy rebuild ${indexProxy.isRebuildRequired} version $version needRebuild $rebuild"
            )

            if (rebuild) {
                // Content text is lower-cased and split into English words before indexing.
                val emitters: List<IRemoteTokenizer> = listOf(
                    Normalizer.TO_LOWER,
                    Segmenter.EN_ORIGIN_WORD
                )

                // Only content is searchable and local_id is only stored. The time, repeat and
                // reminder fields after content are stored and also keep doc values.
                val indexConfig =
                    IndexConfig.Builder()
                        .setVersion(VERSION)
                        .apply {
                            addField(
                                FieldConfig.Builder().setName(FIELD_LOCAL_ID).setType(DataType.DATA_TYPE_STRING)
                                    .setStored()
                                    .build()
                            )
                            addField(
                                FieldConfig.Builder().setName(FIELD_CONTENT).setType(DataType.DATA_TYPE_STRING)
                                    .setStored().setSearched(emitters).build()
                            )
                            addField(
                                FieldConfig.Builder().setName(FIELD_CREATE_TIME).setType(DataType.DATA_TYPE_LONG)
                                    .setStored().setStoreDocValue().build()
                            )
                            addField(
                                FieldConfig.Builder().setName(FIELD_UPDATE_TIME).setType(DataType.DATA_TYPE_LONG)
                                    .setStored().setStoreDocValue().build()
                            )
                            addField(
                                FieldConfig.Builder().setName(FIELD_FINISH_TIME).setType(DataType.DATA_TYPE_LONG)
                                    .setStored().setStoreDocValue().build()
                            )
                            addField(
                                FieldConfig.Builder().setName(FIELD_ALARM_TIME).setType(DataType.DATA_TYPE_LONG)
                                    .setStored().setStoreDocValue().build()
                            )
                            addField(
                                FieldConfig.Builder().setName(FIELD_ALARM_NEXT_TIME).setType(DataType.DATA_TYPE_LONG)
                                    .setStored().setStoreDocValue().build()
                            )
                            addField(
                                FieldConfig.Builder().setName(FIELD_REPEAT_RULE).setType(DataType.DATA_TYPE_STRING)
                                    .setStored().setStoreDocValue().build()
                            )
                            addField(
                                FieldConfig.Builder().setName(FIELD_FORCE_REMINDER).setType(DataType.DATA_TYPE_INT)
                                    .setStored().setStoreDocValue().build()
                            )
                        }
                        .build()

                // The index is cleared before the new config is set, so no documents built under
                // the old schema remain. The full sync with deletion on then refills it.
                indexProxy.clear()
                indexProxy.config = indexConfig
                syncDocuments(true, true)
                // Returning here stops the throttled sync below from running a second time.
                return
            }
        }
        // Without a rebuild, or with no index proxy, syncDocuments limits this sync to once per
        // DMP_CHECK_DATA_INTERVAL.
        syncDocuments(false, true)
    }

    /**
     * Deletes indexed documents whose identification is in ids, or every indexed document when
     * removeAll is true; ids is ignored in that case. With no search proxy nothing is found, so
     * nothing is deleted.
     */
    override fun removeDocuments(ids: HashSet<String>, removeAll: Boolean) {
        val docs = searchProxyLazy.value?.queryDocuments()?.toList() ?: emptyList()

        val deleteDocIds = ArrayList<String>()
        if (removeAll) {
            deleteDocIds.addAll(docs.map { it.identification.toString() })
        } else {
            for (doc in docs) {
                if (ids.contains(doc.identification)) {
                    deleteDocIds.add(doc.identification.toString())
                }
            }
        }

        NoteLoggers.intervalLogger.d(TAG, "removeDocuments size ${deleteDocIds.size}")

        if (deleteDocIds.isNotEmpty()) {
            val deleteResult = getIndexProxy()?.deleteDocuments(deleteDocIds)
            reportDeleteErrors(deleteResult?.errors, deleteDocIds.size)
        }
    }

    override fun syncDocuments(needRebuild: Boolean, needDelete: Boolean) {
        // Unless rebuilding, the sync runs at most once per interval. With no stored time, the
        // default -1 makes delta exceed the interval, so the first call always proceeds.
        if (!needRebuild) {
            val current = System.currentTimeMillis()
            val delta = current - context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(SP_KEY_CHECK_DMP_DATA_TIME, -1L)
            // For example, a check stored 10 hours ago gives a delta of 36000000, below 86400000,
            // so the call returns without touching the index.
            val needCheckDmp = delta >= DMP_CHECK_DATA_INTERVAL
            if (needCheckDmp) {
                // refresh check update timestamp
                synchronized(this) {
                    context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit {
                        putLong(SP_KEY_CHECK_DMP_DATA_TIME, System.currentTimeMillis())
                    }
                }
            }
            if (!needCheckDmp) {
                // skip adjust document first
                return
            }
        }

        // With deletion on, the whole repository is compared. Otherwise only the list returned for
        // the last minute is used, and indexed documents missing from it are not removed.
        val todoList = if (needDelete) {
            toDoRepoLazy.value?.getAllTodoList()
        } else {
            val current = System.currentTimeMillis()
            toDoRepoLazy.value?.getAllTodoListInLastMinute(current)
        }

        // A missing repository ends the sync without changing the index.
        if (todoList == null) {
            return
        }

        NoteLoggers.intervalLogger.d(TAG, "syncDocuments size ${todoList.size}")

        val docs = searchProxyLazy.value?.queryDocuments()?.toList() ?: emptyList()

        val addDocs = todoList.filterNot {docs.any { doc -> doc.identification == localIdString(it)  } }

        val deleteDocIds = mutableListOf<String>()
        if (needDelete) {
            for (doc in docs) {
                val exists = todoList.any { localIdString(it) == doc.identification }
                if (!exists) {
                    deleteDocIds.add(doc.identification.toString())
                }
            }
        }

        val updateDocs = mutableListOf<ToDo>()

        for (todo in todoList) {
            val checksum = computeChecksum(todo)
            val existsDocs = docs.filter { doc -> doc.identification == localIdString(todo) }
            if (existsDocs.isEmpty()) continue
            for (doc in existsDocs) {
                if (doc.checksum != checksum) {
                    updateDocs.add(todo)
                    break
                }
            }
        }

        // Error ratios for every batch are taken against this combined count, not against the size
        // of the batch that failed.
        val totalCount = deleteDocIds.size + addDocs.size + updateDocs.size

        if (deleteDocIds.isNotEmpty()) {
            val deleteResult = getIndexProxy()?.deleteDocuments(deleteDocIds)
            reportDeleteErrors(deleteResult?.errors, totalCount)
        }

        if (addDocs.isNotEmpty()) {
            // Adds and updates both go through updateDocuments. They are sent separately so that
            // errors are tagged "add" or "update" in the log.
            val addResult = getIndexProxy()?.updateDocuments(addDocs.map(::toDocument))
            reportUpdateErrors(addResult, "add", totalCount)
        }

        if (updateDocs.isNotEmpty()) {
            val updateResult = getIndexProxy()?.updateDocuments(updateDocs.map(::toDocument))
            reportUpdateErrors(updateResult, "update", totalCount)
        }

        NoteLoggers.intervalLogger.d(
            TAG,
            "syncDocuments: docs size ${docs.size}, dbTodos size ${todoList.size}, remove size ${deleteDocIds.size}, add size ${addDocs.size}, update size ${updateDocs.size}"
        )
        NoteLoggers.thirdLogLogger.debug(
            "$TAG-dmp",
            "52010203,total add:${addDocs.size},update:${updateDocs.size},remove:${deleteDocIds.size}"
        )
    }

    /**
     * Logs each document the SDK reports as failed in an update batch and counts it. If any
     * failed, it reports the count and its share of totalCount; for example, 3 failures out of 12
     * gives 0.25.
     */
    fun reportUpdateErrors(
        updateResult: IndexError<Document<String>>?,
        desc: String,
        totalCount: Int
    ) {
        var invalidCount = 0
        val errors = updateResult?.errors
        if (errors != null) {
            for (error in errors) {
                val code = error.errorCode
                val message = error.errorMessage
                val datas = error.errorData
                if (datas != null) {
                    for (document in datas) {
                        NoteLoggers.thirdLogLogger.debug(
                            "$TAG-dmp",
                            "52010203,error $desc:code[$code],message[$message],id[${document.identification ?: ""}]"
                        )
                        invalidCount++
                    }
                }
            }
        }
        // The totalCount check keeps the ratio from dividing by zero.
        if (invalidCount > 0 && totalCount > 0) {
            SearchMetrics.reportSyncError(context, invalidCount, invalidCount * 1.0f / totalCount)
        }
    }

    /**
     * Counts failures the same way as reportUpdateErrors, but here each error's data holds the
     * rejected ids rather than documents.
     */
    fun reportDeleteErrors(errors: List<IndexError.Error<*>>?, totalCount: Int) {
        var invalidCount = 0
        if (errors != null) {
            for (error in errors) {
                val code = error.errorCode
                val message = error.errorMessage
                val datas = error.errorData
                if (datas != null) {
                    for (document in datas) {
                        NoteLoggers.thirdLogLogger.debug(
                            "$TAG-dmp",
                            "52010203,error delete:code[$code],message[$message],id[${document ?: ""}]"
                        )
                        invalidCount++
                    }
                }
            }
        }
        if (invalidCount > 0 && totalCount > 0) {
            SearchMetrics.reportSyncError(context, invalidCount, invalidCount * 1.0f / totalCount)
        }
    }

    companion object {

        private const val TAG = "TodoSearch"
        /**
         * This schema version is stored in the index config. Changing it makes the next
         * updateIndex clear and rebuild the index.
         */
        private const val VERSION = 2
        private const val SP_NAME = "dmp_sp_name"
        private const val SP_KEY_CHECK_DMP_DATA_TIME = "sp_key_check_todo_dmp_data_time"

        // one day in milliseconds
        private const val DMP_CHECK_DATA_INTERVAL = 86400000L

        private const val FIELD_LOCAL_ID = "local_id"
        private const val FIELD_CONTENT = "content"
        private const val FIELD_CREATE_TIME = "create_time"
        private const val FIELD_UPDATE_TIME = "update_time"
        private const val FIELD_FINISH_TIME = "finish_time"
        private const val FIELD_ALARM_TIME = "alarm_time"
        private const val FIELD_ALARM_NEXT_TIME = "alarm_next_time"
        private const val FIELD_REPEAT_RULE = "repeat_rule"
        private const val FIELD_FORCE_REMINDER = "force_reminder"

        fun localIdString(todo: ToDo): String {
            return todo.localId.toString()
        }

        fun computeChecksum(todo: ToDo): Long {
            return "${todo.content}+${todo.updateTime}+${todo.finishTime}+${todo.isDelete}+${todo.nextAlarmTime}".hashCode()
                .toLong()
        }

        /**
         * The document id is the local id as a string, matching how syncDocuments looks documents
         * up. Null dates become 0, a missing repeat rule becomes an empty string, and
         * forceReminder is stored as 1 or 0.
         */
        fun toDocument(todo: ToDo): Document<String> {
            val checkSum = computeChecksum(todo)

            return Document(
                localIdString(todo),
                checkSum
            ).apply {
                add(FIELD_LOCAL_ID, localIdString(todo))
                add(FIELD_CONTENT, todo.content)
                add(FIELD_CREATE_TIME, todo.createTime?.time ?: 0L)
                add(FIELD_UPDATE_TIME, todo.updateTime?.time ?: 0L)
                add(FIELD_FINISH_TIME, todo.finishTime?.time ?: 0L)
                add(FIELD_ALARM_TIME, todo.alarmTime?.time ?: 0L)
                add(FIELD_ALARM_NEXT_TIME, todo.nextAlarmTime?.time ?: 0L)
                add(FIELD_REPEAT_RULE, todo.extra?.repeatRule ?: "")
                add(FIELD_FORCE_REMINDER, if (todo.forceReminder) 1 else 0)
            }
        }
    }
}

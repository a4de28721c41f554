package com.oplus.todo.search.dmp

import android.content.Context
import com.oplus.dmp.sdk.InitConfig
import com.oplus.dmp.sdk.SearchManager
import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer
import com.oplus.dmp.sdk.analyzer.tokenizer.Segmenter
import com.oplus.dmp.sdk.index.Document
import com.oplus.dmp.sdk.index.IndexError
import com.oplus.dmp.sdk.index.IndexProxy
import com.oplus.dmp.sdk.index.config.DataType
import com.oplus.dmp.sdk.index.config.FieldConfig
import com.oplus.dmp.sdk.index.config.IndexConfig
import com.oplus.dmp.sdk.search.engine.SearchProxyV4
import com.oplus.note.repo.todo.ToDoRepo
import com.oplus.note.repo.todo.TodoRepoFactory
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.todo.search.TodoSearchService
import logger.AppLogger
import statistics.StatisticsUtils

class TodoSearch(private val context: Context) : TodoSearchService {
    /**
     * Stays null until init runs. After init the first component is true whether initSync
     * succeeded or threw; the second holds the initSync result, or false after an exception.
     */
    private var initResult: Pair<Boolean, Boolean>? = null

    /**
     * Looked up on first access and cached by lazy, including a null result, so a missing client
     * stays null for the life of this object.
     */
    private val indexProxyForTodo: IndexProxy? by lazy {
        SearchManager.getInstance().getClient("todo")?.indexProxy
    }

    private val searchProxyForTodo: SearchProxyV4? by lazy {
        SearchManager.getInstance().getClient("todo")?.searchProxy as? SearchProxyV4
    }

    /**
     * When this is null, syncIndex returns before touching the index.
     */
    private val todoRepo: ToDoRepo? by lazy {
        TodoRepoFactory.get()
    }

    override suspend fun init() {
        try {
            // Every Throwable is caught, so init never throws. A failure is recorded as (true,
            // false), which isDmpAvailable reads as unavailable.
            initResult = true to SearchManager.getInstance().initSync(
                context, InitConfig(intArrayOf(4))
            ).also {
                AppLogger.BASIC.log(3, "TodoSearch-dmp", "init dmp result:$it")
            }
        } catch (e: Throwable) {
            AppLogger.BASIC.log(3, "TodoSearch-dmp", "init dmp err:$e")
            initResult = true to false
        }
    }


    override fun isDmpAvailable(): Boolean {
        try {
            // The checks run in order, and the first one that fails logs its reason and returns
            // false. A null initResult, meaning init has not run, also fails here because null !=
            // true.
            if (initResult?.second != true) {
                AppLogger.BASIC.log(3, "TodoSearch-dmp", "initSuccess = false")
                return false
            }
            if (!SearchManager.getInstance().isServiceAvailable) {
                AppLogger.BASIC.log(3, "TodoSearch-dmp", "isServiceAvailable = false")
                return false
            }
            if (!SearchManager.getInstance().isRemoteServiceAvailable) {
                AppLogger.BASIC.log(3, "TodoSearch-dmp", "isRemoteServiceAvailable = false")
                return false
            }
            if (!SearchManager.getInstance().isAnalyzerAvailable) {
                AppLogger.BASIC.log(3, "TodoSearch-dmp", "isAnalyzerAvailable = false")
                return false
            }
            // The first call here triggers the lazy client lookup; anything it throws is caught
            // below.
            if (indexProxyForTodo == null) {
                AppLogger.BASIC.log(3, "TodoSearch-dmp", "indexProxyForTodo == null")
                return false
            }
        } catch (e: Throwable) {
            AppLogger.BASIC.log(3, "TodoSearch-dmp", "isDmpAvailable error: $e")
            initResult?.let {
                AppLogger.BASIC.log(3, "TodoSearch-dmp", "${it.first},init result:${it.second}")
            } ?: AppLogger.BASIC.log(3, "TodoSearch-dmp", "dmp not init")
            return false
        }
        return true
    }

    /**
     * force 强制重索引
     * false 则校验本地是否需要重建索引
     */
    override suspend fun initIndexConfig(force: Boolean) {
        // This evaluates to false when the index proxy is null, so the throttled syncIndex(false)
        // path still runs.
        val isRebuildRequired = indexProxyForTodo?.let {
            // A missing config gives -1, which differs from 2 and so forces a rebuild.
            val version = it.config?.version ?: -1
            val isRebuildRequired = force || it.isRebuildRequired || version != 2
            AppLogger.BASIC.log(3, "TodoSearch-dmp", "initIndexConfigFortTodo dmp $version,local 2")
            AppLogger.BASIC.log(3, "TodoSearch-dmp", "force $force,isRebuildRequired ${it.isRebuildRequired}")
            //删除dmp原有数据，并重新设置索引模型
            if (isRebuildRequired) {
                // Only content is searchable, lower-cased and split with EN_ORIGIN_WORD. Every
                // other field is stored, and all but local_id and content are also kept as doc
                // values.
                val searchedContentBuilder = listOf(Normalizer.TO_LOWER, Segmenter.EN_ORIGIN_WORD)
                val indexConfigBuilder = IndexConfig.Builder()
                    .setVersion(2)
                indexConfigBuilder.addField(
                    FieldConfig.Builder()
                        .setName("local_id")
                        .setType(DataType.DATA_TYPE_STRING)
                        .setStored()
                        .build()
                )
                indexConfigBuilder.addField(
                    FieldConfig.Builder()
                        .setName("content")
                        .setType(DataType.DATA_TYPE_STRING)
                        .setStored()
                        .setSearched(searchedContentBuilder)
                        .build()
                )
                indexConfigBuilder.addField(
                    FieldConfig.Builder()
                        .setName("create_time")
                        .setType(DataType.DATA_TYPE_LONG)
                        .setStored()
                        .setStoreDocValue()
                        .build()
                )
                indexConfigBuilder.addField(
                    FieldConfig.Builder()
                        .setName("update_time")
                        .setType(DataType.DATA_TYPE_LONG)
                        .setStored()
                        .setStoreDocValue()
                        .build()
                )
                indexConfigBuilder.addField(
                    FieldConfig.Builder()
                        .setName("finish_time")
                        .setType(DataType.DATA_TYPE_LONG)
                        .setStored()
                        .setStoreDocValue()
                        .build()
                )
                indexConfigBuilder.addField(
                    FieldConfig.Builder()
                        .setName("alarm_time")
                        .setType(DataType.DATA_TYPE_LONG)
                        .setStored()
                        .setStoreDocValue()
                        .build()
                )
                indexConfigBuilder.addField(
                    FieldConfig.Builder()
                        .setName("alarm_next_time")
                        .setType(DataType.DATA_TYPE_LONG)
                        .setStored()
                        .setStoreDocValue()
                        .build()
                )
                indexConfigBuilder.addField(
                    FieldConfig.Builder()
                        .setName("repeat_rule")
                        .setType(DataType.DATA_TYPE_STRING)
                        .setStored()
                        .setStoreDocValue()
                        .build()
                )
                indexConfigBuilder.addField(
                    FieldConfig.Builder()
                        .setName("force_reminder")
                        .setType(DataType.DATA_TYPE_INT)
                        .setStored()
                        .setStoreDocValue()
                        .build()
                )
                val indexModel = indexConfigBuilder.build()
                // Clearing before setConfig drops documents written under the old schema, which
                // leaves the index empty for the forced sync below.
                it.clear()
                it.setConfig(indexModel)
            }
            AppLogger.BASIC.log(3, "TodoSearch-dmp", "initIndexConfigFortTodo end:$isRebuildRequired")
            isRebuildRequired
        } ?: false

        // After a rebuild the index is empty, so the sync must bypass the daily throttle.
        if (isRebuildRequired) {
            //重新同步数据
            syncIndex(true)
        } else {
            syncIndex(false)
        }
    }

    override suspend fun syncIndex(force: Boolean) {
        // The last check time is read from shared preferences, defaulting to -1, so a first run
        // always syncs. Example: last check at 1,000,000 and now 80,000,000 gives 79,000,000,
        // below 86,400,000, so the method returns.
        if (!force) {
            //1天
            val doSync = System.currentTimeMillis() - context.getSharedPreferences("", Context.MODE_PRIVATE)
                .getLong("sp_key_check_todo_dmp_data_time", -1L) >= 24 * 60 * 60 * 1000L
            if (doSync) {
                // The timestamp is committed before any work, so a sync that stops partway still
                // counts as that day's check.
                synchronized(this@TodoSearch) {
                    val editor = context.getSharedPreferences("", Context.MODE_PRIVATE).edit()
                    editor.putLong("sp_key_check_todo_dmp_data_time", System.currentTimeMillis())
                    editor.commit()
                }
            }
            if (!doSync) return
        }
        // This return comes after the timestamp update, so a missing repository also postpones the
        // next unforced sync by a day.
        val todoList = todoRepo?.getAllTodoList() ?: return
        val todoList1 = ArrayList<ToDo>()
        // A null proxy or null query result is treated as an empty index.
        val dmpDataList = searchProxyForTodo?.queryDocuments()?.toList() ?: emptyList()
        var errorCount = 0

        todoList.forEach { todo ->
            val itemHas = dmpDataList.find { it.identification == localIdOf(todo) }
            if (itemHas == null) {
                todoList1.add(todo)
            }
        }
        //dmp中存在，而todo中没有
        val deleteArrayForTodo = ArrayList<String>()
        dmpDataList.forEach { authorDocument ->
            val itemHas = todoList.find { todo ->
                localIdOf(todo) == authorDocument.identification
            }
            if (itemHas == null) {
                val identification = authorDocument.identification
                deleteArrayForTodo.add(identification)
            }
        }
        //todo改变了
        val todoList2 = ArrayList<ToDo>()
        todoList.forEach { todo ->
            val checksum = checksumOf(todo)
            dmpDataList.find {
                it.identification == localIdOf(todo) && it.checksum != checksum
            }?.apply {
                todoList2.add(todo)
            }
        }
        // Counts all planned operations and serves as the denominator of each error rate. Example:
        // 2 deletes, 3 adds and 5 updates give 10, and 1 failed delete reports a rate of 0.1.
        val total =
            deleteArrayForTodo.size + todoList1.size + todoList2.size
        //执行删除数据
        if (deleteArrayForTodo.isNotEmpty()) {
            val errors = indexProxyForTodo?.deleteDocuments(deleteArrayForTodo)?.errors
            errors?.forEach {
                val errorCode = it.errorCode
                val errorMessage = it.errorMessage
                val errorIds = it.errorData
                // Each id inside an error entry counts as one failure.
                errorIds?.forEachIndexed { _, s ->
                    AppLogger.THIRD_LOG.log(3, "TodoSearch-dmp", "52010203,error delete:code[$errorCode],message[$errorMessage${s ?: ""}]")
                    errorCount++
                }
            }
            //上报删除错误统计
            if (errorCount > 0 && total > 0) {
                StatisticsUtils.reportDmpSyncError(context, errorCount, errorCount * 1f / total)
            }
        }
        if (todoList1.isNotEmpty()) {
            // New documents go through updateDocuments too, the same call used for changed ones.
            val todoUpdateResult = indexProxyForTodo?.updateDocuments(
                todoList1.map {
                    toDocument(it)
                }
            )
            reportIndexError(todoUpdateResult, "add", total)
        }
        if (todoList2.isNotEmpty()) {
            val insertTodoResult = indexProxyForTodo?.updateDocuments(todoList2.map { toDocument(it) })
            reportIndexError(insertTodoResult, "update", total)
        }
        AppLogger.BASIC.log(
            3,
            "TodoSearch-dmp",
            "refreshDataForTodo:[${dmpDataList.size},${todoList.size},${deleteArrayForTodo.size},${todoList1.size},${todoList2.size}",
        )
        AppLogger.THIRD_LOG.log(
            3,
            "TodoSearch-dmp",
            "52010203,total add:${todoList1.size},update:${todoList2.size},remove:${deleteArrayForTodo.size}"
        )
    }

    /**
     * Counts one failure per errorData document across all error entries, logs each one with the
     * operation type, and reports the count and its share of total when both are positive.
     */
    fun reportIndexError(indexError: IndexError<Document<String>>?, type: String, total: Int) {
        var errorCount = 0
        indexError?.errors?.forEach { error ->
            val code = error.errorCode
            val message = error.errorMessage
            error.errorData?.forEach {
                // A document without an identification is logged with an empty id.
                val dataId = it.identification ?: ""
                AppLogger.THIRD_LOG.log(3, "TodoSearch-dmp", "52010203,error $type:code[$code],message[$message${dataId}]")
                errorCount++
            }
        }
        //上报更新错误统计
        if (errorCount > 0 && total > 0) {
            StatisticsUtils.reportDmpSyncError(context, errorCount, errorCount * 1f / total)
        }
    }

    private fun localIdOf(todo: ToDo) = todo.localId.toString()

    private fun checksumOf(todo: ToDo): Long {
        return "${todo.content}+${todo.updateTime}+${todo.finishTime}+${todo.isDelete}+${todo.nextAlarmTime}".hashCode()
            .toLong()
    }

    private fun toDocument(todo: ToDo): Document<String> {
        // The identification and checksum set here are what syncIndex compares on the next run.
        val document = Document<String>(localIdOf(todo), checksumOf(todo))
        document.add("local_id", localIdOf(todo))
        document.add("content", todo.content)
        // Null dates are stored as 0L, a null repeat rule as an empty string, and forceReminder as
        // 1 or 0 to match the INT field.
        document.add("create_time", todo.createTime?.time ?: 0L)
        document.add("update_time", todo.updateTime?.time ?: 0L)
        document.add("finish_time", todo.finishTime?.time ?: 0L)
        document.add("alarm_time", todo.alarmTime?.time ?: 0L)
        document.add("alarm_next_time", todo.nextAlarmTime?.time ?: 0L)
        document.add("repeat_rule", todo.extra?.repeatRule ?: "")
        document.add("force_reminder", if (todo.forceReminder) 1 else 0)
        return document
    }

}

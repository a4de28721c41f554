package com.nearme.note.thirdlog

import android.content.Context
import android.net.Uri
import android.text.SpannableStringBuilder
import android.util.Log
import com.heytap.okhttp.extension.util.HtmlUtils
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.aigc.AigcRequestCallback
import com.oplus.note.aigc.ai.base.AIGCBaseManager
import com.oplus.note.aigc.model.AigcDataInfo
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.richtext.transform.manager.htmlTransManager
import com.oplus.rensalia.doc.graphic.AIGraphicAbstractClient
import com.oplus.rensalia.doc.graphic.AbstractCallback
import com.oplus.rensalia.doc.graphic.StartAbstractTask
import com.oplus.rensalia.doc.graphic.StopAbstractTask
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Summaries of collected web pages (AICollectService): one graphical-abstract request a note,
 * streamed to the callbacks registered for that note. The summary text of each note is kept until
 * [removeSummaryData].
 */
class AIGCCollectManager private constructor() {

    companion object {
        private const val TAG = "AIGCCollectManager"

        @Volatile
        private var sInstance: AIGCCollectManager? = null

        @JvmStatic
        fun getInstance(): AIGCCollectManager = sInstance ?: synchronized(this) {
            sInstance ?: AIGCCollectManager().also { sInstance = it }
        }

        /** Kotlin callers read the same instance as a property. */
        @get:JvmName("instance")
        val instance: AIGCCollectManager get() = getInstance()

        /** A web address in shared text. */
        @JvmStatic
        fun urlPattern(): Regex = Regex("https?://[\\w\\-.]+(:\\d+)?(/[^\\s]*)?")

        /** An image that a streamed summary inserts: the tag and its source. */
        @JvmStatic
        fun insertAiGraphicsCollection(): Regex = Regex("<img[^>]*\\bsrc=\"([^\"]*)\"[^>]*>")

        /** The images of a summary restored on a restart: the same tags, each with its source. */
        @JvmStatic
        fun insertAiGraphicsCollectionOnRestart(): Regex = insertAiGraphicsCollection()
    }

    private val tasks = ConcurrentHashMap<String, CollectSummaryTask>()
    private val callbacks = ConcurrentHashMap<String, CopyOnWriteArrayList<AigcRequestCallback>>()
    private val summaryData = ConcurrentHashMap<String, String>()

    /** Whether the last summary that ended could be retried: it failed and was not stopped. */
    @Volatile
    var noteRetryStatus = false

    fun registerAigcCallback(noteId: String, callback: AigcRequestCallback) {
        val list = callbacks.getOrPut(noteId) { CopyOnWriteArrayList() }
        if (!list.contains(callback)) list.add(callback)
        tasks[noteId]?.addCallback(callback)
    }

    fun unRegisterAigcCallback(noteId: String, callback: AigcRequestCallback) {
        callbacks[noteId]?.remove(callback)
        tasks[noteId]?.removeCallback(callback)
    }

    fun isTaskExecute(noteId: String): Boolean = tasks.containsKey(noteId)

    fun getAllExecuteNoteId(): List<String> = tasks.keys.toList()

    fun startSummary(context: Context, url: String, noteId: String, packageName: String) {
        if (tasks.containsKey(noteId)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startSummary $noteId already running")
            return
        }
        summaryData.remove(noteId)
        val task = CollectSummaryTask(noteId)
        tasks[noteId] = task
        task.addCallback(task.endWatcher)
        callbacks[noteId]?.forEach { task.addCallback(it) }
        val info = AigcDataInfo(
            originText = url,
            noteId = noteId,
            isExport = false,
            isRetry = false,
            multiWindow = false,
            articles = arrayListOf(url),
            authority = packageName
        )
        task.startAigc(context.applicationContext, info)
    }

    fun restartSummary(context: Context, noteId: String, url: String, packageName: String) {
        stopSummary(noteId)
        startSummary(context, url, noteId, packageName)
    }

    fun stopSummary(noteId: String) {
        tasks.remove(noteId)?.stopAigc()
    }

    fun removeSummaryData(noteId: String) {
        summaryData.remove(noteId)
    }

    fun clearManager() {
        tasks.values.forEach { it.quitAigc() }
        tasks.clear()
        callbacks.clear()
    }

    private fun onTaskEnded(noteId: String, task: CollectSummaryTask, content: String, retry: Boolean) {
        tasks.remove(noteId, task)
        summaryData[noteId] = content
        noteRetryStatus = retry
    }

    /**
     * A finished summary that no open editor prints (no callback of the note's) is stored in the note: after its text,
     * or as a new note of the collection notebook when the note is not there yet.
     */
    private fun saveSummary(noteId: String, summary: String) {
        if (summary.isBlank() || !callbacks[noteId].isNullOrEmpty()) return
        val stored = RichNoteRepository.findById(noteId)?.richNote
        val note = stored ?: RichNote(localId = noteId, folderGuid = FolderFactory.FOLDER_GUID_COLLECTION)
        note.text = if (note.text.isEmpty()) summary else note.text + "\n" + summary
        note.htmlText = HtmlUtils.toHtml(SpannableStringBuilder(note.text))
        note.rawText = htmlTransManager.convertFromHtml(note.htmlText)
        note.updateTime = System.currentTimeMillis()
        if (stored == null) RichNoteRepository.insert(note) else RichNoteRepository.update(note)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveSummary $noteId ${summary.length}")
    }

    /** One note's request; the engine is the AI unit's graphical abstract client. */
    private inner class CollectSummaryTask(private val collectNoteId: String) : AIGCBaseManager(), AbstractCallback {

        private var client: AIGraphicAbstractClient? = null
        private var sessionId: String? = null

        /** Ends the task when its request finishes, fails or is stopped. */
        val endWatcher = object : AigcRequestCallback {
            override fun onStart() {}

            override fun onResult(aigcResult: AigcResult) {
                if (!aigcResult.isFinish) return
                onTaskEnded(collectNoteId, this@CollectSummaryTask, aigcResult.content, false)
                saveSummary(collectNoteId, aigcResult.content)
            }

            override fun onError(errorCode: Int, message: String, aigcResult: AigcResult) {
                onTaskEnded(collectNoteId, this@CollectSummaryTask, aigcResult.content, !stopFromNote)
            }

            override fun onStopResult(aigcResult: AigcResult) {
                onTaskEnded(collectNoteId, this@CollectSummaryTask, aigcResult.content, false)
            }

            override fun onAiSummaryStartStop(isStart: Boolean) {}
        }

        override fun getAiType(): String = "graphical_abstract"

        override fun prepareAigc(context: Context) {}

        override fun resizeContent(context: Context, content: String): String = content

        override fun checkContentSize(context: Context): Int = 0

        override fun startEngine() {
            val ctx = context ?: return
            val abstractClient = AIGraphicAbstractClient(ctx).also { it.callback = this }
            client = abstractClient
            val articles = attachmentPaths ?: arrayListOf(content)
            sessionId = abstractClient.runAction(StartAbstractTask(abstractClient, emptyMap<String, Uri>(), articles, emptyMap()))
        }

        override fun releaseResources() {
            val abstractClient = client ?: return
            sessionId?.let { abstractClient.runAction(StopAbstractTask(abstractClient, it)) }
            abstractClient.stop()
            client = null
            sessionId = null
        }

        override fun onMessage(jsonResult: String) {
            generatedContent.append(textOf(jsonResult))
            handleAigcResult(AigcResult(collectNoteId, generatedContent.toString(), false))
        }

        override fun onMessageFinished(jsonResult: String) {
            generatedContent.append(textOf(jsonResult))
            handleAigcResult(AigcResult(collectNoteId, generatedContent.toString(), true))
        }

        override fun onError(errCode: Int, errMsg: String?) {
            handleError(errCode, errMsg ?: "")
        }

        /** A message's text: its "content" field, or the message itself when it is plain text. */
        private fun textOf(jsonResult: String): String =
            runCatching { JSONObject(jsonResult).optString("content", "") }.getOrDefault(jsonResult)
    }
}

/*
 * Exports a note as a Word-style document or a PDF through agents supplied by NoteXmlParser, and
 * reports each outcome through LiveData. Both export paths run as coroutines in viewModelScope.
 * Each checks free storage, builds an ExportInfo, calls the agent, posts a status pair and then
 * deletes the captured images. The PDF path also hands rendering to ExportPdfActivity and blocks
 * until a content-URI notification arrives through the one-slot pdfResultQueue. loadExport asks
 * the doc agent whether export is supported and raises a separate flag when support drops from
 * true to false.
 */
package com.nearme.note.export

import android.app.Application
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.nearme.note.activity.richedit.coverpaint.getCardTitle
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.export.DocumentExporter
import com.oplus.note.export.ExportInfo
import com.oplus.note.export.doc.DocExportAgent
import com.oplus.note.export.doc.DocUtils
import com.oplus.note.export.doc.ExportDocData
import com.oplus.note.export.doc.ExportNoteData
import com.oplus.note.export.pdf.PdfExportAgent
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.SpeechLogInfo
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 开启另外一个导出模块的壳子，方便调用方调用
 */
class ExportModelWrapper(application: Application) : AndroidViewModel(application) {

    companion object {
        /** The lazy body of the document export agent. */
        @JvmStatic
        fun getDefaultDocAgent(): DocExportAgent? = NoteXmlParser.docExporter

        private const val TAG = "ExportModelWrapper"
        /**
         * Status codes posted as the first element of exportResultWrapper: 0 means success and 2
         * means a thrown failure. The export methods also post a literal 3 when the storage check
         * fails.
         */
        private const val RESULT_SUCCESS = 0
        private const val RESULT_FAILURE = 2
        /**
         * Number of seconds the PDF callback blocks while it waits for the finish notification.
         */
        private const val TIME_OUT = 15L
    }

    /**
     * Holds the latest isSupported answer, posted by loadExport. It starts false.
     */
    var isExportSupport: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Set to true only when loadExport sees support change from true to false. Nothing in this
     * class resets it.
     */
    var isExportSupportTrue2False: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Posted after each export attempt. It holds the agent's result pair, or a code with an empty
     * string on the storage and exception paths.
     */
    var exportResultWrapper: MutableLiveData<Pair<Int, String?>> = MutableLiveData()

    /**
     * Capacity-one handoff from the content observer (producer) to processExport (consumer).
     */
    var pdfResultQueue = ArrayBlockingQueue<Int>(1)

    /**
     * Deletes each file named by the map's values and ignores the keys. A null map does nothing.
     */
    @WorkerThread
    private fun clearCacheImage(captureData: Map<String, String>?) {
        captureData?.forEach { (_, value) ->
            val item = File(value)
            if (item.exists()) {
                item.delete()
            }
        }
    }

    /**
     * If no doc agent exists, the call does nothing and posts no result. Otherwise the work runs
     * on dispatcher (IO by default) and is cancelled when the ViewModel is cleared.
     */
    fun exportDocFile(
        speechLogInfo: SpeechLogInfo?,
        richData: ExportNoteData,
        size: Int,
        isChanged: Boolean,
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        isFromThirdLog: Boolean = false,
        personName: String = "",
        createTime: String = "",
        attachmentType: Int = -1
    ) {
        exportDocAgent?.let {
            viewModelScope.launch(dispatcher) {
                NoteLoggers.untitledLogger.log(
                    3, TAG, "exportDocFile"
                )
                // Fails early with code 3 and still deletes the captured images, so temporary
                // files do not pile up after a refused export.
                if (!DocUtils.hasEnoughStorage(size, getApplication())) {
                    NoteLoggers.untitledLogger.error(TAG, "exportDocFile storage not enough")
                    // 3: not enough storage
                    exportResultWrapper.postValue(Pair(3, ""))
                    clearCacheImage(richData.wvExtraData?.captureData)
                    return@launch
                }
                // Passes -1 as the speech type when there is no speech log. For example, a null
                // speechLogInfo with the default attachmentType gives getCardTitle(-1, -1).
                val cardTitle = getCardTitle(speechLogInfo?.speechType ?: -1, attachmentType)
                // A null or blank title selects the overload that carries personName. A non-blank
                // title drops personName and passes the fixed 4 instead.
                val exportInfo = if (richData.title.isNullOrBlank()) {
                    ExportInfo(cardTitle, personName, createTime, isFromThirdLog)
                } else {
                    ExportInfo(cardTitle, createTime, isFromThirdLog, 4)
                }
                // Any Throwable from the agent becomes RESULT_FAILURE, so observers get a result
                // on every path that reaches the agent.
                try {
                    val result = it.export(
                        ExportDocData(richData, "", isChanged = isChanged),
                        exportInfo,
                        null
                    )
                    exportResultWrapper.postValue(result)
                } catch (e: Throwable) {
                    NoteLoggers.untitledLogger.error(TAG, "exportDocFile ${e.message}")
                    exportResultWrapper.postValue(Pair(RESULT_FAILURE, ""))
                }
                // Runs after both a posted success and a caught failure.
                clearCacheImage(richData.wvExtraData?.captureData)
            }
        }
    }

    /**
     * Resolved once, on first access, from getDefaultDocAgent. A null result disables
     * exportDocFile.
     */
    @VisibleForTesting
    internal val exportDocAgent: DocExportAgent? by lazy { getDefaultDocAgent() }

    /**
     * Follows the same storage, title and cleanup flow as exportDocFile, but gives the PDF agent a
     * DocumentExporter callback that delegates the actual rendering to ExportPdfActivity.
     */
    fun exportPdfFile(args: ExportPdfArgs,speechLogInfo: SpeechLogInfo?,
                      dispatcher: CoroutineDispatcher = Dispatchers.IO, isFromThirdLog: Boolean = false,noteIntent:Intent) {
        exportPdfAgent?.let {
            viewModelScope.launch(dispatcher) {
                NoteLoggers.untitledLogger.log(
                    3, TAG, "exportPdfFile"
                )
                if (!DocUtils.hasEnoughStorage(args.size, getApplication())) {
                    NoteLoggers.untitledLogger.error(TAG, "exportPdfFile storage not enough")
                    // 3: not enough storage
                    exportResultWrapper.postValue(Pair(3, ""))
                    clearCacheImage(args.richData.wvExtraData?.captureData)
                    return@launch
                }
                val cardTitle = getCardTitle(speechLogInfo?.speechType ?: -1, args.attachmentType)
                val exportInfo = if (args.richData.title.isNullOrBlank()) {
                    ExportInfo(cardTitle, args.personName, args.createTime, isFromThirdLog)
                } else {
                    ExportInfo(cardTitle, args.createTime, isFromThirdLog, 4)
                }
                try {
                    val result = it.export(
                        ExportDocData(args.richData, "", isChanged = args.isChanged),
                        exportInfo,
                        object : DocumentExporter{
                            // Called by the PDF agent with the destination file. It blocks the
                            // calling thread until the activity signals completion, and returns
                            // the code taken from the queue.
                            override fun processExport(targetFile: File): Int {
                                if (!targetFile.exists()) {
                                    targetFile.createNewFile()
                                }
                                var rs = RESULT_FAILURE
                                // Drops any leftover signal from an earlier export so it cannot
                                // end this wait early.
                                pdfResultQueue.clear()
                                // Offers 0 on every change. offer does not block, so a second
                                // signal that arrives while the slot is full is discarded.
                                val observer = object : ContentObserver(null) {
                                    override fun onChange(selfChange: Boolean) {
                                        super.onChange(selfChange)
                                        pdfResultQueue.offer(0)
                                        NoteLoggers.untitledLogger.log(
                                            3, TAG, "exportPdfFile onChange $rs"
                                        )
                                    }
                                }
                                // Registered before the activity starts, so a quick finish
                                // notification is not missed. With notifyForDescendants set to
                                // false, only this exact URI triggers the observer.
                                getApplication<Application>().contentResolver.registerContentObserver(
                                    Uri.parse("content://${getApplication<Application>().packageName}.exportpdf/finish"),false,observer)
                                try {
                                // NEW_TASK is needed because the activity is started from the
                                // Application context rather than from an activity.
                                noteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                noteIntent.setClassName( getApplication<Application>(), ExportPdfActivity::class.java.name)
                                noteIntent.putExtra("EXTRA_FILE", targetFile.absolutePath)
                                getApplication<Application>().startActivity(noteIntent)
                                NoteLoggers.untitledLogger.log(
                                    3, TAG, "exportPdfFile wait result"
                                )
                                // Waits up to TIME_OUT seconds. On timeout, poll returns null and
                                // the !! throws, so no value is returned from here.
                                rs = pdfResultQueue.poll(TIME_OUT, TimeUnit.SECONDS)!!
                                } finally {
                                    // Unregisters the observer on both the normal path and the
                                    // throwing path.
                                    getApplication<Application>().contentResolver.unregisterContentObserver(observer)
                                }
                                NoteLoggers.untitledLogger.log(
                                    3, TAG, "exportPdfFile wait result $rs"
                                )
                                NoteLoggers.untitledLogger.log(
                                    3, TAG, "exportPdfFile finished rs=$rs"
                                )
                                return rs
                            }
                        }
                    )
                    // The agent's result is posted only after processExport has returned.
                    exportResultWrapper.postValue(result)
                } catch (e: Throwable) {
                    NoteLoggers.untitledLogger.error(TAG, "exportPdfFile ${e.message}")
                    exportResultWrapper.postValue(Pair(RESULT_FAILURE, ""))
                }
                clearCacheImage(args.richData.wvExtraData?.captureData)
            }
        }
    }

    /**
     * Resolved once, on first access. A null agent makes exportPdfFile do nothing.
     */
    @VisibleForTesting
    internal val exportPdfAgent: PdfExportAgent? by lazy { NoteXmlParser.pdfExporter }


    /**
     * Reads the old value before querying the agent so that a transition can be detected.
     */
    fun loadExport(dispatcher: CoroutineDispatcher = Dispatchers.IO) {
        viewModelScope.launch {
            withContext(dispatcher) {
                val b1 = isExportSupport.value
                val b2 = exportDocAgent?.isSupported(getApplication(), false) ?: false
                isExportSupport.postValue(b2)
                // For example, a previous value of true with the agent now answering false posts
                // false to isExportSupport and true to isExportSupportTrue2False. A previous value
                // of null or false raises no transition.
                if (b1 == true && !b2) {
                    isExportSupportTrue2False.postValue(true)
                }
            }
        }
    }

}

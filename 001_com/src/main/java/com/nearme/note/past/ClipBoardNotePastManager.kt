/*
 * Pastes into the web editor in two phases. First a paste entry point turns the clip into HTML and
 * keeps that paste's pending attachments in the current list of its kind. Then the page calls
 * handleCopyAttach with the same paste type, and the pending items move to the total list and are
 * copied on the IO dispatcher, at most three at a time. Each finished item is reported back as a
 * JSON object, and note nodes are added to their finish list. Results from uri and image-text
 * parses switch to the Main dispatcher before they touch the lists or call back.
 */
package com.nearme.note.past

import android.content.ClipData
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.past.data.ClipBoardPastInfoResult
import com.nearme.note.past.parse.ClipBoardAudioParseHandler
import com.nearme.note.past.parse.ClipBoardBaseParseHandler
import com.nearme.note.past.parse.ClipBoardFileParseHandler
import com.nearme.note.past.parse.ClipBoardImageParseHandler
import com.nearme.note.past.parse.ClipBoardVideoParseHandler
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.data.clipboard.ClipboardData
import com.oplus.notes.webview.data.clipboard.PasteResult
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Pastes into the web editor: a note's own clipboard HTML (its attachment files copied under the new
 * note), other apps' clips (files read from their uris by the parse handlers) and image-text clips.
 * The page asks for the pending attachments once the HTML is in (handleCopyAttach); each finished
 * attachment is reported to the page, and the note is saved when a paste's last attachment is done.
 */
class ClipBoardNotePastManager(val fragment: WVNoteViewEditFragment) {

    companion object {
        private const val TAG = "ClipBoardNotePastManager"
        private const val CACHE_DIRECTORY = "clipboard"
        /** Attachments a note holds at most; a paste may add what is left. */
        private const val MAX_ATTACHMENT_COUNT = 50
        /** Files copied at the same time. */
        private const val PARALLEL_COPY_COUNT = 3
        /**
         * These type codes go out in each PasteResult and must come back unchanged as pastType in
         * handleCopyAttach. Any other value copies nothing.
         */
        private const val PAST_TYPE_NOTE = 1
        private const val PAST_TYPE_URI = 2
        private const val PAST_TYPE_IMG_TEXT = 3

        @JvmStatic
        fun createInstance(): ClipBoardImageParseHandler = ClipBoardImageParseHandler()

        @JvmStatic
        fun createAudioParseHandler(): ClipBoardAudioParseHandler = ClipBoardAudioParseHandler()

        @JvmStatic
        fun createVideoParseHandler(): ClipBoardVideoParseHandler = ClipBoardVideoParseHandler()

        @JvmStatic
        fun createFileParseHandler(): ClipBoardFileParseHandler = ClipBoardFileParseHandler()
    }

    /**
     * Each attachment's newSrc is appended to this path as it stands, with no separator added.
     */
    val fileRootPath: String = MyApplication.appContext.filesDir.absolutePath
    val cacheRootPath: String = MyApplication.appContext.cacheDir.toString() + "/" + CACHE_DIRECTORY

    /**
     * Handlers are built on first use. Only the image handler is used here, by
     * getAttachOperateResult.
     */
    val imageParseHandler by lazy { createInstance() }
    val audioParseHandler by lazy { createAudioParseHandler() }
    val videoParseHandler by lazy { createVideoParseHandler() }
    val fileParseHandler by lazy { createFileParseHandler() }

    // Pending nodes of the last paste of each kind, and the nodes of the copy in progress.
    private val currentPastNodeList = CopyOnWriteArrayList<PastNodeInfo>()
    /**
     * Total lists collect the items of every paste since the last clear, and finish lists collect
     * the completed ones. Only the clear methods and release empty them.
     */
    val totalPastNodeList = CopyOnWriteArrayList<PastNodeInfo>()
    val finishPastNodeList = CopyOnWriteArrayList<PastNodeInfo>()
    val currentPastClipBoardNodeList = CopyOnWriteArrayList<ClipBoardPastNodeInfo>()
    val totalPastClipBoardNodeList = CopyOnWriteArrayList<ClipBoardPastNodeInfo>()
    val finishPastClipBoardNodeList = CopyOnWriteArrayList<ClipBoardPastNodeInfo>()
    val currentPastClipBoardImgTextInfoList = CopyOnWriteArrayList<ClipBoardPastImgTextInfo>()
    val totalPastClipBoardImgTextInfoList = CopyOnWriteArrayList<ClipBoardPastImgTextInfo>()
    val finishPastClipBoardImgTextInfoList = CopyOnWriteArrayList<ClipBoardPastImgTextInfo>()

    /**
     * SupervisorJob keeps one failing copy from cancelling the other copies in the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun noteId(): String? = fragment.mViewModel.mRichData?.noteGuid

    /**
     * A note holding 48 attachments leaves 2 for the paste. With no rich data loaded, the full 50
     * is allowed.
     */
    private fun maxCount(): Int =
        MAX_ATTACHMENT_COUNT - (fragment.mViewModel.mRichData?.webItems?.count { it.attachment != null } ?: 0)

    fun cacheDirectoryExit(): Boolean = File(cacheRootPath).isDirectory

    /** The note's own clipboard HTML, with its attachments re-homed under this note. */
    fun getPastHtmlResultInfo(clipboardStr: String?, selectionInTable: Boolean): PasteResult {
        val htmlInfo = HtmlPasteParser.handlePastHtml(clipboardStr, noteId(), maxCount(), selectionInTable)
        // Inside a table cell no attachment is queued, so nothing is copied later and hasAttach
        // stays false.
        if (htmlInfo.attachNodeList.isNotEmpty() && !selectionInTable) {
            currentPastNodeList.clear()
            currentPastNodeList.addAll(htmlInfo.attachNodeList)
        }
        if (selectionInTable && htmlInfo.ignoreAttach) {
            showUnSupportDataInTable()
        }
        val hasAttach = htmlInfo.attachNodeList.isNotEmpty() && !selectionInTable
        // The first argument is true when the parser produced no HTML.
        return PasteResult(
            htmlInfo.htmlText.isNullOrEmpty(),
            ClipboardData(htmlText = htmlInfo.htmlText),
            hasAttach,
            PAST_TYPE_NOTE,
            htmlInfo.limitPast
        )
    }

    /** Another app's clip (dragged or pasted): its HTML with placeholders for the files it carries. */
    fun getPastUriHtmlResultInfo(
        clipData: ClipData?,
        selectionInTable: Boolean,
        callback: (ClipBoardPastInfoResult) -> Unit
    ) {
        // A null clip returns at once, and the callback is never called.
        clipData ?: return
        // The parser answers through its lambda. The result is handed to the scope, which switches
        // to Main before using it.
        ClipBoardHtmlParser.handleClipBoardHtml(clipData, noteId(), fragment, maxCount(), selectionInTable) { info ->
            scope.launch { pastUriHtmlResultOnMain(info, selectionInTable, callback) }
        }
    }

    /** Text with pictures from the clipboard: its HTML, with the pictures copied into this note. */
    fun getPastImgTextHtmlResultInfo(clipData: ClipData, selectionInTable: Boolean, callback: (PasteResult) -> Unit) {
        ClipBoardHtmlParser.handleClipBoardHtmlForImgText(clipData, noteId(), fragment, maxCount(), selectionInTable) { info ->
            scope.launch { pasteHtmlForImgTextOnMain(info, selectionInTable, callback) }
        }
    }

    /** The page has taken the pasted HTML ([pastOk]): the pending attachments of [pastType] are copied now. */
    fun handleCopyAttach(pastType: Int, pastOk: Boolean, callback: (Any?) -> Any?) {
        val callBack: (JSONObject) -> Unit = { callback(it) }
        // The page rejected the HTML, so the pending items of all three kinds are dropped. The
        // total and finish lists are left as they are.
        if (!pastOk) {
            NoteLoggers.defaultLogger.debug(TAG, "handleCopyAttach paste failed, type=$pastType")
            currentPastNodeList.clear()
            currentPastClipBoardNodeList.clear()
            currentPastClipBoardImgTextInfoList.clear()
            return
        }
        // A new semaphore is made for each call, so the limit of three holds within one paste's
        // batch, not across batches. Each coroutine acquires a permit before it starts its task
        // and passes the semaphore on.
        val semaphore = Semaphore(PARALLEL_COPY_COUNT)
        when (pastType) {
            PAST_TYPE_NOTE -> {
                // The list is snapshotted and cleared before the copies start, so a paste arriving
                // during the copy queues into an empty list.
                totalPastNodeList.addAll(currentPastNodeList)
                val nodes = currentPastNodeList.toList()
                currentPastNodeList.clear()
                nodes.forEach { node ->
                    scope.launch { semaphore.acquire(); CopyOperateTask(node, semaphore, this@ClipBoardNotePastManager, callBack).execute() }
                }
            }
            PAST_TYPE_URI -> {
                totalPastClipBoardNodeList.addAll(currentPastClipBoardNodeList)
                val nodes = currentPastClipBoardNodeList.toList()
                currentPastClipBoardNodeList.clear()
                nodes.forEach { node ->
                    scope.launch { semaphore.acquire(); CopyUriOperateTask(node, this@ClipBoardNotePastManager, semaphore, callBack).execute() }
                }
            }
            PAST_TYPE_IMG_TEXT -> {
                totalPastClipBoardImgTextInfoList.addAll(currentPastClipBoardImgTextInfoList)
                val infos = currentPastClipBoardImgTextInfoList.toList()
                currentPastClipBoardImgTextInfoList.clear()
                infos.forEach { info ->
                    scope.launch { semaphore.acquire(); onImgTextCopyCompleted(info, semaphore, callBack) }
                }
            }
        }
    }

    /** Copies an image-text clip's picture from its uri to the attachment's path. */
    fun getAttachOperateResult(info: ClipBoardPastImgTextInfo): JSONObject = runBlocking {
        // runBlocking holds the calling thread until the picture has been copied from the uri.
        val copied = imageParseHandler.copyAttachFromUri(info.uri, info.srcPath)
        imageParseHandler.getCommonJsonResult(
            if (copied) ClipBoardBaseParseHandler.STATUS_SUCCESS else ClipBoardBaseParseHandler.STATUS_FAIL,
            info.attachId
        )
    }

    /**
     * The image-text task receives the JSON result of the copy together with the page callback.
     */
    suspend fun updateImgTextNode(info: ClipBoardPastImgTextInfo, callBack: (JSONObject) -> Unit, result: JSONObject) =
        CopyUriOperateForImgTextTask(this, info, callBack, result).execute()

    private fun checkCopyOk(copyOK: Boolean, nodeType: String): Boolean {
        NoteLoggers.defaultLogger.debug(TAG, "copy $nodeType ok=$copyOK")
        return copyOK
    }

    private fun showUnSupportDataInTable() {
        fragment.pastedUnsupportedDataInTable()
    }

    fun clearPastNodeData() {
        totalPastNodeList.clear()
        finishPastNodeList.clear()
    }

    fun clearPastClipBoardData() {
        totalPastClipBoardNodeList.clear()
        finishPastClipBoardNodeList.clear()
    }

    fun clearPastClipBoardDataForImgText() {
        totalPastClipBoardImgTextInfoList.clear()
        finishPastClipBoardImgTextInfoList.clear()
    }

    /** Saves the note once a paste's attachments are all in place. */
    fun saveNoteOperate() {
        // This runs on Main inside the scope, so it does nothing once release has cancelled the
        // scope.
        scope.launch(Dispatchers.Main) { onSaveNoteOperateCompleted() }
    }

    fun release() {
        // After cancellation the scope starts no new copies or saves. The lists are emptied
        // afterwards.
        scope.cancel()
        clearPastNodeData()
        clearPastClipBoardData()
        clearPastClipBoardDataForImgText()
    }

    internal suspend fun copyPasteAttachFile(copyFileStr: String, info: PasteAttachInfo): Boolean {
        return try {
            val srcFile = File(copyFileStr)
            // A plain file is copied to fileRootPath + newSrc, overwriting any file already there.
            // Any other path goes to FileUtil.copyFiles.
            if (srcFile.isFile) {
                val destPath = fileRootPath + info.newSrc
                val destFile = File(destPath)
                File(copyFileStr).copyTo(destFile, true).absolutePath
            } else {
                FileUtil.copyFiles(srcFile, File(fileRootPath + info.newSrc))
            }
            // Audio attachments with a transcript also need their record data moved over
            if (!info.noteId.isNullOrEmpty() && !info.asrId.isNullOrEmpty()) {
                 fragment.recordDataTransformHelper.handlePasteAudioData(info.asrId ?: "", fileRootPath + info.newSrc, info.noteId ?: "")
            }
            true
        } catch (e: Throwable) {
            NoteLoggers.defaultLogger.debug(TAG, "copy error:${e.message}")
            false
        }
    }

    internal suspend fun finishCopyPastNode(
        pastNode: PastNodeInfo,
        callBack: (JSONObject) -> Unit,
        copyOK: Boolean
    ): Boolean {
        withContext(Dispatchers.Main) {
            NoteLoggers.defaultLogger.debug(TAG, "copy past Attach:${pastNode.attachId}")
            val jsObject = JSONObject()
            jsObject.put("attachId", pastNode.attachId)
            // Status 1 reports success to the page and 2 reports failure, which matches the copyOK
            // flag.
            jsObject.put("status", if (checkCopyOk(copyOK, pastNode.nodeType)) 1 else 2)
            callBack(jsObject)
        }
        // The node is recorded after the page callback has run on Main. On a CopyOnWriteArrayList,
        // add always returns true.
        return finishPastNodeList.add(pastNode)
    }

    private suspend fun pasteHtmlForImgTextOnMain(
        htmlInfo: ClipBoardImgTextHtmlInfo,
        selectionInTable: Boolean,
        callback: (PasteResult) -> Unit
    ) {
        withContext(Dispatchers.Main) {
            // The pending list is replaced only when there are pictures and the paste is outside a
            // table. An empty result leaves earlier pending items in place.
            if (htmlInfo.imgTextInfoList.isNotEmpty() && !selectionInTable) {
                currentPastClipBoardImgTextInfoList.clear()
                currentPastClipBoardImgTextInfoList.addAll(htmlInfo.imgTextInfoList)
            }
            if (selectionInTable && htmlInfo.ignoreAttach) {
                showUnSupportDataInTable()
            }
            val hasAttach = htmlInfo.imgTextInfoList.isNotEmpty() && !selectionInTable
            callback(
                PasteResult(
                    htmlInfo.htmlText.isNullOrEmpty(),
                    ClipboardData(htmlText = htmlInfo.htmlText),
                    hasAttach,
                    3,
                    htmlInfo.maxLimitAttachCount > 0
                )
            )
        }
    }

    private suspend fun pastUriHtmlResultOnMain(
        htmlInfo: ClipBoardHtmlInfo,
        selectionInTable: Boolean,
        callback: (ClipBoardPastInfoResult) -> Unit
    ) {
        withContext(Dispatchers.Main) {
            if (htmlInfo.attachNodeList.isNotEmpty() && !selectionInTable) {
                NoteLoggers.defaultLogger.debug(TAG, "getPastUriHtmlResultInfo add attachNodeSize=${htmlInfo.attachNodeList.size}")
                currentPastClipBoardNodeList.clear()
                currentPastClipBoardNodeList.addAll(htmlInfo.attachNodeList)
            }
            if (selectionInTable && htmlInfo.ignoreAttach) {
                showUnSupportDataInTable()
            }
            val hasAttach = htmlInfo.attachNodeList.isNotEmpty() && !selectionInTable
            // The callback carries the paste result with the parser's counts, its unsupported
            // types, its limits and the table flag.
            callback(
                ClipBoardPastInfoResult(
                    PasteResult(
                        htmlInfo.htmlText.isNullOrEmpty(),
                        ClipboardData(htmlText = htmlInfo.htmlText),
                        hasAttach,
                        2,
                    ),
                    htmlInfo.unSupportTypeList,
                    htmlInfo.textItemCount,
                    htmlInfo.limitPast,
                    htmlInfo.totalValidCount,
                    selectionInTable,
                    htmlInfo.maxLimitAttachCount,
                )
            )
        }
    }
}

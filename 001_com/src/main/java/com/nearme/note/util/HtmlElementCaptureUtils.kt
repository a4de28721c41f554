/*
 * Captures chosen elements of a note's web view as images. captureElements builds the element list
 * from the note's speech-log audio picture and its file-card attachments, asks the web view bridge
 * to capture them, and reports through HtmlCaptureCallback. The bridge answers with a JSON list of
 * CaptureResult entries whose base64 data base642Bitmap decodes. handleCaptureResult saves those
 * bitmaps on an IO coroutine and hands an id-to-path map to onCaptureEnd on the main thread.
 * getNodeElementBitmapSync uses the same capture and decode steps, but it suspends and returns the
 * bitmaps in memory without saving them.
 */
package com.nearme.note.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webviewcoverpaint.data.CaptureElementInfo
import com.oplus.notes.webviewcoverpaint.data.CaptureResult
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object HtmlElementCaptureUtils {
    private const val TAG = "HtmlElementCaptureUtils"

    @JvmStatic
    fun base642Bitmap(base64Data: String): Bitmap? = try {
        // Strip an optional "data:...;base64," prefix
        val base64String = if (base64Data.split(",").size > 1) base64Data.split(",")[1] else base64Data.split(",")[0]
        val bitmapArray = Base64.decode(base64String, Base64.DEFAULT)
        // Malformed base64 makes Base64.decode throw, which the catch turns into null. Bytes that
        // are not an image make decodeByteArray return null.
        BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
    } catch (e: Throwable) {
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "base642Bitmap error:" + e.message)
        null
    }

    @JvmStatic
    fun captureElements(webviewContainer: NoteWebViewBridge?, richData: RichData, callback: HtmlCaptureCallback?) {
        // onCaptureStart runs before any work, even when nothing turns out to be capturable.
        callback?.onCaptureStart()
        val elementInfoList = arrayListOf<CaptureElementInfo>()
        // The speech-log element goes first and the file-card elements follow; the bridge receives
        // them in this order.
        val speechLogElementInfo = getCaptureElementInfoForSpeechLog(richData.speechLogInfo)
        elementInfoList.addAll(speechLogElementInfo)
        val attachIdList = arrayListOf<String>()
        // Only sub-attachments of type 10 with a non-empty associateAttachmentId produce a
        // file-card element.
        richData.subAttachments.filter { it.type == 10 }.forEach {
            val attachId = it.subAttachment?.associateAttachmentId
            if (!attachId.isNullOrEmpty()) {
                attachIdList.add(attachId)
            }
        }
        val fileCardElementInfo = getCaptureElementInfoForFileCard(attachIdList)
        elementInfoList.addAll(fileCardElementInfo)
        // With nothing to capture, onCaptureEnd runs synchronously on the caller's thread with an
        // empty map.
        if (elementInfoList.isEmpty()) {
            callback?.onCaptureEnd(emptyMap())
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "captureElements, element info is empty!")
            return
        }
        // This map is filled on an IO thread by handleCaptureResult and then passed to the
        // callback, so callers get ids mapped to saved paths or to "".
        val handleCaptureResult: MutableMap<String, String> = mutableMapOf()

        if (webviewContainer != null) {
            webviewContainer.captureElements(elementInfoList) { json ->
                HtmlElementCaptureUtils.handleCaptureResult(handleCaptureResult, callback, json)
            }
        } else {
            // Without a bridge, each requested id is reported with an empty path, so callers still
            // see every key.
            for (info in elementInfoList) {
                handleCaptureResult[info.id] = ""
            }
            callback?.onCaptureEnd(handleCaptureResult)
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "captureElements, webViewContainer is null!")
        }
    }

    /** The web view's capture result (ActionDispatcher 0 too): the bitmaps saved, each id mapped to its path, then onCaptureEnd. */
    @JvmStatic
    fun handleCaptureResult(handleCaptureResult: MutableMap<String, String>, callback: HtmlCaptureCallback?, resultData: String?) {
        // Decoding and writing files happen off the main thread, while onCaptureEnd is switched
        // back to Main in both branches.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val type = object : TypeToken<List<CaptureResult>>() {}.type
                val captureResults: List<CaptureResult> = Gson().fromJson(resultData, type)
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "captureElements, captureResults=${captureResults.size}")
                for (result in captureResults) {
                    if (result.data.isNotEmpty()) {
                        val bitmap = base642Bitmap(result.data)
                        if (bitmap != null) {
                            ScreenShotUtils.saveBitmap(bitmap, result.savePath)
                        }
                        // The savePath is recorded whenever data is non-empty, whether or not a
                        // bitmap was decoded and saved.
                        handleCaptureResult[result.id] = result.savePath
                    } else {
                        handleCaptureResult[result.id] = ""
                    }
                }
                withContext(Dispatchers.Main) {
                    callback?.onCaptureEnd(handleCaptureResult)
                }
            } catch (throwable: Throwable) {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "captureElements error:" + throwable.message)
                withContext(Dispatchers.Main) {
                    callback?.onCaptureEnd(handleCaptureResult)
                }
            }
        }
    }

    /**
     * Keys of the end map are element ids; values are saved file paths or "" for elements without
     * image data.
     */
    interface HtmlCaptureCallback {
        fun onCaptureStart()

        fun onCaptureEnd(result: Map<String, String>)
    }

    @JvmStatic
    private fun getCaptureElementInfoForFileCard(attachIdList: List<String>): List<CaptureElementInfo> {
        if (attachIdList.isEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getCaptureElementInfoForFileCard empty list")
            return emptyList()
        }
        val elementInfoList = arrayListOf<CaptureElementInfo>()
        attachIdList.forEach {
            // Each attachment id gets its own save path, and a duplicated id yields two elements
            // whose results share one map key.
            val savePath = ScreenShotUtils.getCaptureFileCardPath(it)
            val captureElementInfo = CaptureElementInfo.getFileCardElementInfo(it, savePath)
            elementInfoList.add(captureElementInfo)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getCaptureElementInfoForFileCard size=${elementInfoList.size}")
        return elementInfoList
    }

    @JvmStatic
    private fun getCaptureElementInfoForSpeechLog(speechLogInfo: SpeechLogInfo?): List<CaptureElementInfo> {
        if (speechLogInfo == null) {
            return emptyList()
        }
        val elementInfoList = arrayListOf<CaptureElementInfo>()
        val soundImageId = speechLogInfo.audioPicId
        if (!soundImageId.isNullOrEmpty()) {
            // The sound path takes no id, so every speech-log capture targets the same file; at
            // most one element is returned.
            val savePath = ScreenShotUtils.getCaptureSoundFilePath()
            val captureElementInfo = CaptureElementInfo.getAudioElementInfo(soundImageId, savePath)
            elementInfoList.add(captureElementInfo)
        }
        return elementInfoList
    }

    @JvmStatic
    suspend fun getNodeElementBitmapSync(
        webviewContainer: NoteWebViewBridge,
        elementInfoList: List<CaptureElementInfo>,
    ): Map<String, Bitmap?> {
        // Suspends until the bridge's callback runs, and resume happens exactly once per callback,
        // even after a parse error.
        return suspendCancellableCoroutine {
            val resultMap = mutableMapOf<String, Bitmap?>()
            webviewContainer.captureElements(elementInfoList) { captureResultJson ->
                try {
                    val type = object : TypeToken<List<CaptureResult>>() {}.type
                    val captureResults: List<CaptureResult> = Gson().fromJson(captureResultJson, type)
                    for (result in captureResults) {
                        // Ids with empty data or undecodable data map to null instead of being
                        // left out.
                        val bitmap = if (result.data.isNotEmpty()) {
                            base642Bitmap(result.data)
                        } else {
                            null
                        }
                        resultMap[result.id] = bitmap
                    }
                } catch (throwable: Throwable) {
                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "getNodeElementBitmapSync error:" + throwable.message)
                }
                it.resume(resultMap)
            }
            // Cancellation only logs, and the capture already requested from the bridge is not
            // stopped.
            it.invokeOnCancellation {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "getNodeElementBitmapSync canceled")
            }
        }
    }
}

/*
 * Listens for a local screenshot-saved broadcast, turns the saved screenshot file into a paint
 * attachment of the given note, and hands it to the callback. registerScreenshotReceiver has to be
 * called before any broadcast can arrive, and unregisterScreenshotReceiver removes the receiver;
 * the isReceiverRegistered flag makes repeated calls of either one return early. When a broadcast
 * arrives, the receiver turns the screenshot path into a content URI and queries its media info on
 * an IO coroutine in the supplied scope. handleResult then copies the bitmap into the attachment's
 * own file and reports it along with the optional "saveRect" extra. A failure at any stage ends
 * with a log line and no callback.
 */
package com.nearme.note.paint

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.MyApplication
import com.nearme.note.util.FileUtil
import com.nearme.note.util.ScreenShotUtils
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.lang.UriFileHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.utils.MediaFileUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * coroutineScope owns all IO work launched here, so cancelling it drops pending screenshot
 * processing; with a null callback the attachment file is still written but no one is notified.
 */
class ScreenShotHelper(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val noteId: String,
    private val callback: ScreenshotCallback? = null
) {

    companion object {
        private const val TAG = "ScreenShotHelper"
    }

     /**
      * Registered only through LocalBroadcastManager, so it hears only in-process broadcasts
      * carrying the matching action.
      */
     private val localReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.oplus.screenshot.save" -> {
                    checkInsertScreenshotToPaint(intent)
                }
                else -> {
                     NoteLoggers.untitledLogger.error(TAG, "onReceive: unknown action: ${intent?.action}")
                }
            }
        }
    }

    /**
     * Set only after registration returns without throwing, and cleared only after unregistration
     * succeeds.
     */
    private var isReceiverRegistered = false

    /**
     * The file location never comes from the intent; it always comes from ScreenShotUtils, and the
     * intent is passed along only so its saveRect extra can reach the callback.
     */
    private fun checkInsertScreenshotToPaint(intent: Intent?) {
         NoteLoggers.untitledLogger.debug(TAG, "checkInsertScreenshotToPaint")
        val file = File(ScreenShotUtils.getToolkitScreenshotPath())
        if (file.exists()) {
            // Wrapping the file in a FileProvider content URI lets MediaFileUtils query it like
            // any other media URI.
            val uri = FileProvider.getUriForFile(context, "com.ixlalor.note.fileprovider", file)
            coroutineScope.launch(Dispatchers.IO) {
                val fileInfo = MediaFileUtils.queryMediaFileInfo(context, uri)
                if (fileInfo == null) {
                    NoteLoggers.untitledLogger.error(TAG, "checkInsertScreenshotToPaint fileInfo is null")
                    return@launch
                }

                 NoteLoggers.untitledLogger.debug(TAG, "checkInsertScreenshotToPaint fileInfo: $fileInfo")

                handleResult(fileInfo, "toolkit_screenshot", intent)
            }
        } else {
             NoteLoggers.untitledLogger.w(TAG, "checkInsertScreenshotToPaint file not exist")
        }
    }

    /**
     * Writes the screenshot into a new PaintAttachment of type 0 under noteId, keeping the source
     * file name. The callback fires only when saveBmpToFile returns true, so a failed save leaves
     * nothing but the timing log. Everything runs on the IO dispatcher, so the callback is invoked
     * off the main thread.
     */
    private suspend fun handleResult(fileInfo: MediaFileInfo, text: String, intent: Intent?) {
        withContext(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            val srcBitmap = UriFileHelper.copyBitmapFromUri(MyApplication.application, fileInfo.uri)
            val pa = PaintAttachment(
                paintNoteId = noteId,
                type = 0,
                fileName = fileInfo.fileName
            )
            val compressed = FileUtil.saveBmpToFile(
                srcBitmap,
                pa.absolutePath(),
            )
            NoteLoggers.untitledLogger.debug(TAG, "handleResult: savePngJob${pa.id}, cost time=${System.currentTimeMillis() - startTime}")
            if (compressed) {
                NoteLoggers.untitledLogger.debug(TAG, "handleResult: savePngJob${pa.id} success")
                // When the broadcast has no saveRect extra, null is passed on to the callback.
                val saveRect = intent?.getParcelableExtra<Rect>("saveRect")
                callback?.onScreenshotReceived(pa, saveRect)
            }
        }
    }

    /**
     * After the first successful call, later calls return early. If registration throws, the flag
     * stays false, so a later call tries again.
     */
    fun registerScreenshotReceiver() {
        if (isReceiverRegistered) {
             NoteLoggers.untitledLogger.debug(TAG, "registerScreenshotReceiver already registered")
            return
        }

        val filter = IntentFilter("com.oplus.screenshot.save")
        runCatching {
            LocalBroadcastManager.getInstance(context).registerReceiver(localReceiver, filter)
            isReceiverRegistered = true
             NoteLoggers.untitledLogger.debug(TAG, "registerScreenshotReceiver registered successfully")
        }.onFailure { e ->
             NoteLoggers.untitledLogger.errorWithThrowable(TAG, "Failed to register screenshot receiver", e)
        }
    }

    /**
     * Returns early when nothing is registered. If unregistration throws, the flag stays true.
     */
    fun unregisterScreenshotReceiver() {
        if (!isReceiverRegistered) {
             NoteLoggers.untitledLogger.debug(TAG, "unregisterScreenshotReceiver not registered")
            return
        }

        runCatching {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(localReceiver)
            isReceiverRegistered = false
             NoteLoggers.untitledLogger.debug(TAG, "unregisterScreenshotReceiver unregistered successfully")
        }.onFailure { e ->
             NoteLoggers.untitledLogger.errorWithThrowable(TAG, "Failed to unregister screenshot receiver", e)
        }
    }
}

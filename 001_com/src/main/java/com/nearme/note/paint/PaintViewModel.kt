/*
 * Listens for a local screenshot-saved broadcast, but only while an observed lifecycle is started,
 * and turns the latest toolkit screenshot into a picture attachment for the paint screen. The
 * caller passes a Lifecycle to registerLifecycleObserver. After that, onStart registers the
 * receiver and onStop unregisters it. When the broadcast arrives, the screenshot file is mapped to
 * a content URI and queried for media info on the IO dispatcher. It is then copied to a bitmap and
 * saved at the attachment's path. On success the attachment is posted to screenshotData. noteId
 * should be set before any screenshot arrives, because each new attachment takes its current
 * value.
 */
package com.nearme.note.paint

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.MyApplication
import com.nearme.note.util.FileUtil
import com.nearme.note.util.ScreenShotUtils
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.lang.UriFileHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.utils.MediaFileUtils
import com.valberen.vfxsdk.doodleengine.PaintView
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaintViewModel(
    application: Application,
) : AndroidViewModel(application), DefaultLifecycleObserver {

    companion object {
        private val TAG = "PaintViewModel"
    }

    // ===== logic fields =====
    var noteId: String = ""
    var initialOk: Boolean = false
    /**
     * Written with postValue from an IO thread, so observers get the value on the main thread, and
     * only after a successful save.
     */
    val screenshotData = MutableLiveData<Attachment>()

    // ===== paint related =====
    var mCurrentPaintView: ScrollBarPaintView? = null
    var mStopPaintView: PaintView? = null
    var mStopViewDestroy = true
    var mNoteSaved: Boolean = false
    var isStopSave = false

    // ===== receiver & lifecycle management =====
    private var isReceiverRegistered = false
    /**
     * Held weakly, so the view model does not keep the observed lifecycle reachable; if it has
     * been collected, removal is simply skipped.
     */
    private var lifecycleRef: WeakReference<Lifecycle>? = null

    /** Receiver to get local msg about screenshot. */
    private val localReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent falls into the else branch and is logged as an unknown action with a
            // null value.
            when (intent?.action) {
                "com.oplus.screenshot.save" -> {
                    checkInsertScreenshotToPaint()
                }

                else -> {
                    NoteLoggers.untitledLogger.error(
                        TAG,
                        "onReceive: unknown action: ${intent?.action}"
                    )
                }
            }
        }
    }

    /**
     * The existence check and URI creation run on the thread that delivered the broadcast. Only
     * the media query and the later bitmap work move to Dispatchers.IO.
     */
    private fun checkInsertScreenshotToPaint() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkInsertToPaint")
        val screenShotPath = ScreenShotUtils.getToolkitScreenshotPath()
        var app = getApplication<Application>()
        val file = File(screenShotPath)
        if (!file.exists()) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "checkInsertToPaint file not exist")
            return
        }
        // Turns the file path into a content URI under the app's FileProvider authority, so
        // MediaFileUtils can query it like any other picked media.
        val uri = FileProvider.getUriForFile(app, "com.ixlalor.note.fileprovider", file)
        viewModelScope.launch(Dispatchers.IO) {
            val fileInfo = MediaFileUtils.queryMediaFileInfo(app, uri)
            if (fileInfo == null) {
                NoteLoggers.untitledLogger.error(TAG, "checkInsertToPaint fileInfo is null")
                return@launch
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkInsertToPaint fileInfo: $fileInfo")
            handleResult(fileInfo, "toolkit_screenshot")
        }
    }

    /**
     * Copies the image behind fileInfo.uri into a bitmap and creates a type 0 Attachment bound to
     * the current noteId. It writes the bitmap to that attachment's absolute path and uses the
     * boolean save result to decide whether to publish. The source argument is not read here.
     */
    private suspend fun handleResult(
        fileInfo: MediaFileInfo,
        source: String
    ) {
        withContext(Dispatchers.IO) {
            // Start time, used only to log how long the copy and save took.
            val savePngTime = System.currentTimeMillis()
            val bitmap = UriFileHelper.copyBitmapFromUri(MyApplication.application, fileInfo.uri)
            val attachment = Attachment(richNoteId = noteId, type = 0)
            val savePngJob = FileUtil.saveBmpToFile(
                bitmap,
                attachment.absolutePath(MyApplication.appContext)
            )

            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "doInsertPicturePre: savePngJob${attachment.attachmentId}, " + "cost time=" +
                        "${System.currentTimeMillis() - savePngTime}"
            )
            // A failed save posts nothing and logs no error, so observers never see that
            // attachment.
            if(savePngJob) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "doInsertPicturePre: savePngJob${attachment.attachmentId} success"

                )
                screenshotData.postValue(attachment)
            }
        }
    }

    private fun registerScreenshotReceiver() {
        // The flag is set only after registerReceiver returns. A failed attempt leaves it false,
        // so the next onStart tries again.
        if (isReceiverRegistered) return
        val app = getApplication<Application>()
        val filter = IntentFilter("com.oplus.screenshot.save")
        runCatching {
            LocalBroadcastManager.getInstance(app).registerReceiver(localReceiver, filter)
            isReceiverRegistered = true
            Log.d(TAG, "Screenshot receiver registered successfully.")
        }.onFailure {
            Log.e(TAG, "Failed to register screenshot receiver", it)
        }
    }

    private fun unregisterScreenshotReceiver() {
        // Skipping when not registered keeps repeated onStop or onCleared calls from unregistering
        // twice.
        if (!isReceiverRegistered) return
        val app = getApplication<Application>()
        runCatching {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(localReceiver)
            isReceiverRegistered = false
            Log.d(TAG, "Screenshot receiver unregistered successfully.")
        }.onFailure {
            Log.e(TAG, "Failed to unregister screenshot receiver", it)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Any exception is swallowed so the cleared log still runs. The observer is removed only
        // if the weak reference still resolves.
        runCatching {
            unregisterScreenshotReceiver()
            lifecycleRef?.get()?.removeObserver(this)
        }
        Log.d(TAG, "ViewModel cleared and lifecycle observer removed.")
    }

// ===== lifecycle helpers =====

    override fun onCreate(owner: LifecycleOwner) = super.onCreate(owner)

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Detaches from the owner being destroyed. lifecycleRef is left as it is.
        owner.lifecycle.removeObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Paired with onStop, so screenshots are received only between start and stop of the
        // observed lifecycle.
        registerScreenshotReceiver()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        unregisterScreenshotReceiver()
    }

    fun registerLifecycleObserver(lifecycle: Lifecycle) {
        // A repeated call with the same lifecycle does nothing. Otherwise the view model leaves
        // the previous lifecycle first, so it observes at most one at a time.
        if (lifecycleRef?.get() == lifecycle) return
        lifecycleRef?.get()?.removeObserver(this)
        lifecycleRef = WeakReference(lifecycle)
        // Adding to a lifecycle that is already started replays onCreate and onStart, so the
        // receiver registers right away.
        lifecycle.addObserver(this)
    }
}

/*
 * Holds the state of a paint screen and turns a screenshot-save local broadcast into a saved image
 * Attachment. A caller first passes a Lifecycle to registerLifecycleObserver. After that, onStart
 * registers localReceiver with LocalBroadcastManager and onStop unregisters it, so broadcasts
 * arrive only while the owner is started. When the broadcast arrives, checkInsertScreenshotToPaint
 * turns the screenshot file into a content Uri and queries its media info on the IO dispatcher.
 * handleResult then copies the bitmap into a new attachment's file and posts that attachment to
 * screenshotData. The isReceiverRegistered flag is shared by the register and unregister helpers,
 * which makes repeated start and stop callbacks harmless.
 */
package com.nearme.note.paint

import android.annotation.SuppressLint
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
import com.oplus.richtext.editor.view.CoverPaintView
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewPaintViewModel(application: Application) : AndroidViewModel(application),
    DefaultLifecycleObserver {

    companion object {
        private const val TAG = "NewPaintViewModel"
        private const val ACTION_SCREENSHOT_SAVE = "com.oplus.screenshot.save"
    }

    var noteId: String = ""
    @SuppressLint("StaticFieldLeak")
    var mPausePaintView: CoverPaintView? = null
    var pendingManualSaveShouldFinish: Boolean? = null
    var isPauseSave = false
    var isInSaving = false
    var paintChanged = false
    var configChanged = false
    var isStopSave = false
    var pendingManualSaveConfigChanged : Boolean? = null
    /**
     * A weak reference, so this view model does not keep the Lifecycle or its owner alive.
     * registerLifecycleObserver compares against it to avoid adding the same observer twice.
     */
    private var lifecycleRef: WeakReference<Lifecycle>? = null
    var initialOk = false
    var extendCanvasWidth = 0
    var extendCanvasHeight = 0

    /**
     * Written from a background thread in handleResult, so it is set with postValue. If several
     * values are posted before the main thread runs, observers see only the last one.
     */
    val screenshotData = MutableLiveData<Attachment>()
    val albumData = MutableLiveData<Attachment>()
    val photoData = MutableLiveData<Attachment>()

    var mNoteSaved = false
    var skipPauseSave = false
    var shouldShowCancelDialog = false
    var isAiFront = false
    var hasConfigChangeSave = false
    var reachMaxToast: String = ""
    var savePaintDestroyPaintView = false
    /**
     * Set only after a register call succeeds and cleared only after an unregister call succeeds.
     * When a call throws, the flag keeps its old value, so the next onStart or onStop tries again.
     */
    private var isReceiverRegistered = false

    /**
     * Only ACTION_SCREENSHOT_SAVE starts any work. A null intent or any other action is logged and
     * dropped.
     */
    private val localReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ACTION_SCREENSHOT_SAVE -> {
                    checkInsertScreenshotToPaint()
                }
                else -> {
                    NoteLoggers.untitledLogger.error(TAG, "onReceive: unknown action: ${intent?.action}")
                }
            }
        }
    }

    /**
     * The file check and the Uri lookup run on the thread that delivered the broadcast, and only
     * the media query moves to IO. If the screenshot file is missing, the method logs a warning
     * and nothing is posted.
     */
    private fun checkInsertScreenshotToPaint() {
        NoteLoggers.untitledLogger.debug(TAG, "checkInsertToPaint")
        val context: Context = getApplication()
        val screenshotFile = File(ScreenShotUtils.getToolkitScreenshotPath())
        if (screenshotFile.exists()) {
            val fileUri = FileProvider.getUriForFile(
                context, "com.ixlalor.note.fileprovider", screenshotFile
            )
            // Launched in viewModelScope, so a query still running is cancelled when the view
            // model is cleared.
            viewModelScope.launch(Dispatchers.IO) {
                val mediaFileInfo = MediaFileUtils.queryMediaFileInfo(context, fileUri)
                if (mediaFileInfo == null) {
                    NoteLoggers.untitledLogger.error(TAG, "checkInsertToPaint fileInfo is null")
                    return@launch
                }

                NoteLoggers.untitledLogger.debug(TAG, "checkInsertToPaint fileInfo: ${mediaFileInfo}")
                // A null media info stops the work before any bitmap is copied.
                handleResult(mediaFileInfo, "toolkit_screenshot")
            }
        } else {
            NoteLoggers.untitledLogger.w(TAG, "checkInsertToPaint file not exist")
        }
    }

    /**
     * Copies the bitmap behind the media Uri into the file path of a new Attachment tied to
     * noteId. The attachment is published only when the save reports success; on failure, only the
     * timing log is written.
     */
    private suspend fun handleResult(mediaFileInfo: MediaFileInfo, type: String) {
        // The caller already runs on IO; this wrapper keeps the file work off the main thread even
        // if the method is called from elsewhere.
        withContext(Dispatchers.IO) {
            val start = System.currentTimeMillis()
            val bmp = UriFileHelper.copyBitmapFromUri(MyApplication.getApplication(), mediaFileInfo.uri)
            val attachment = Attachment(richNoteId = noteId, type = 0)
            var bRet = FileUtil.saveBmpToFile(
                bmp, attachment.absolutePath(MyApplication.getAppContext())
            )

            NoteLoggers.untitledLogger.debug(
                TAG,
                "doInsertPicturePre: savePngJob" + attachment.attachmentId + ", cost time=" + (System.currentTimeMillis() - start)
            )

            if (bRet) {
                NoteLoggers.untitledLogger
                    .d(TAG, "doInsertPicturePre: savePngJob" + attachment.attachmentId + " success")
                // Observers receive the attachment only after its file has been written.
                screenshotData.postValue(attachment)
            }
        }
    }

    /**
     * 注册系统截屏广播接收器。
     * 使用实例成员变量追踪注册状态，防止重复注册。
     */
    private fun registerScreenshotReceiver() {
        // 检查是否已注册，防止重复操作
        if (isReceiverRegistered) {
            return
        }

        val appContext = getApplication<Application>()
        val intentFilter = IntentFilter(ACTION_SCREENSHOT_SAVE)
        try {
            LocalBroadcastManager.getInstance(appContext).registerReceiver(localReceiver, intentFilter)
            isReceiverRegistered = true // 成功注册后更新状态
            Log.d(TAG, "Screenshot receiver registered successfully.")
        } catch (e: Throwable) {
            // 捕获所有可能的注册失败，包括 Error 和 Exception
            Log.e(TAG, "Failed to register screenshot receiver", e)
        }
    }

    /**
     * 注销截屏广播接收器。
     * 使用实例成员变量追踪注册状态，防止尝试注销一个未注册的接收器。
     */
    private fun unregisterScreenshotReceiver() {
        // 检查当前接收器是否已注册，防止重复注销
        if (!isReceiverRegistered) {
            return
        }

        val appContext = getApplication<Application>()
        try {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(localReceiver)
            isReceiverRegistered = false // 成功注销后更新状态
            Log.d(TAG, "Screenshot receiver unregistered successfully.")
        } catch (e: Throwable) {
            // 捕获所有可能的注销错误
            Log.e(TAG, "Failed to unregister screenshot receiver", e)
        }
    }

    /**
     * 确保在 ViewModel 被销毁时总是注销接收器和移除观察者。
     * 这是释放资源的关键防线。
     */
    override fun onCleared() {
        // Cleanup is wrapped in try so that a failure to unregister or to remove the observer
        // cannot break view model teardown.
        super.onCleared()
        try {
            unregisterScreenshotReceiver()
            lifecycleRef?.get()?.removeObserver(this) // 移除生命周期监听，避免泄漏
        } catch (_: Throwable) {
            // 清理失败时忽略
        }
        Log.d(TAG, "ViewModel cleared and lifecycle observer removed.")
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }


    /**
     * 当生命周期所有者销毁时调用。
     * 在 onCleared 中已处理，这里也可作为备用防线。
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Detaches from the owner that is being destroyed. The receiver itself was already
        // unregistered by the earlier onStop.
        owner.lifecycle.removeObserver(this)
    }

    /**
     * 当生命周期所有者变为可见时调用。
     * 注册接收器，确保在可见时才接收消息。
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Paired with onStop. Each start and stop cycle registers the receiver and then
        // unregisters it, and the flag check absorbs any extra calls.
        registerScreenshotReceiver()
    }

    /**
     * 当生命周期所有者不再可见时调用。
     * 注销接收器，暂停消息接收。
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        unregisterScreenshotReceiver()
    }

    /**
     * Moves this observer from any earlier lifecycle to the given one. addObserver replays
     * lifecycle events up to the current state, so if the lifecycle is already STARTED, onStart
     * runs at once and registers the receiver during this call.
     */
    fun registerLifecycleObserver(lifecycle: Lifecycle) {
        // Passing the same lifecycle again returns before anything changes, which avoids removing
        // the observer and adding it back.
        if (lifecycleRef?.get() == lifecycle) {
            return // Already registered
        }
        lifecycleRef?.get()?.removeObserver(this) // Remove from old lifecycle if exists
        lifecycleRef = WeakReference(lifecycle)
        lifecycle.addObserver(this)
    }
}

/*
 * Brokers a screenshot handoff between an outside caller and in-app components that talk over
 * LocalBroadcastManager. The caller first uses call("getImgRect") with a width and height. The
 * provider broadcasts a request tagged with a random id, blocks up to 500 ms for a matching reply,
 * keeps the returned rect and its ScreenShotInfo, and hands the rect back with a delay. The image
 * is written through insert and openFile, which both resolve to the single path from
 * ScreenShotUtils. The round ends with update (is_pending 0) or call("onAnimationEnd"), and a
 * shared flag lets only the first of these send the save broadcast until the next getImgRect.
 */
package com.oplus.note

import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import android.util.Log
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.ScreenShotInfo
import com.nearme.note.util.ScreenShotUtils
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class ScreenshotProvider : ContentProvider() {
    /**
     * Filled from the manifest entry in attachInfo; insert returns null while it is unset.
     */
    private var providerAuthority: String? = null
    /**
     * Receiver currently waiting for a rect reply, kept so the timeout and error paths of
     * getImgRect can remove it; cleared after any successful unregister.
     */
    private var resultReceiver: BroadcastReceiver? = null
    /**
     * Set by every insert from the support_save_animation_flag value, false when absent; when
     * true, update sends nothing and the save broadcast comes from onAnimationEnd.
     */
    private var isSupportAnimation: Boolean = false
    /**
     * Copy of the last rect returned by getImgRect, read and reset by update; guarded by
     * savedResultLock because call and update can run on different binder threads.
     */
    private var savedResultData: Rect? = null
    private val savedResultLock = Any()
    /**
     * Cleared at the start of each getImgRect and set by sendSaveBroadcastOnce; volatile so a
     * value written on one binder thread is seen on another.
     */
    @Volatile
    private var hasSentSaveBroadcast = false

    companion object {
        private const val TAG = "ScreenshotProvider"
        const val ACTION_SCREENSHOT_SAVE = "com.oplus.screenshot.save"
        private const val METHOD_GET_IMG_RECT = "getImgRect"
        private const val METHOD_ON_ANIMATION_END = "onAnimationEnd"
        const val EXTRA_SAVE_RECT: String = "saveRect"
        const val EXTRA_SHOW_AREA: String = "showArea"
        const val EXTRA_DELAY_TIME: String = "delayTime"
        const val EXTRA_SAVE_URI: String = "saveUri"
        /**
         * Returned to the caller as delayTime; TIME_OUT reuses it, so the wait for the in-app
         * reply is also bounded at 500 ms.
         */
        private const val DELAY_TIME = 500L
        private const val TIME_OUT = DELAY_TIME
        const val EXTRA_WIDTH = "width"
        const val EXTRA_HEIGHT = "height"
        const val ACTION_RESULT_IMG_RECT = "actionResultImgRect"
        const val ACTION_GET_IMG_RECT = "actionGetImgRect"
        const val EXTRA_IMG_RESULT = "imgResult"
        const val EXTRA_SCREEN_SHOT_INFO = "screen_shot_info"
        const val EXTRA_SUPPORT_ANIMATION = "support_save_animation_flag"

        /**
         * The context argument is not read; the same constant string is always returned.
         */
        @JvmStatic
        fun getAuthority(context: Context): String {
            return "com.ixlalor.note.screenshotProvider"
        }
    }

    /**
     * ScreenShotInfo from the latest matching reply; onAnimationEnd attaches it to the save
     * intent, and it stays set until a later reply replaces it.
     */
    private var screenShotInfo: ScreenShotInfo? = null

    override fun attachInfo(context: Context?, info: ProviderInfo?) {
        super.attachInfo(context, info)
        providerAuthority = info?.authority
    }

    /**
     * Dispatches on the method name; any name other than the two handled here gets an empty
     * bundle.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "method:$method,package:${this.callingPackage}"
        )
        val result = Bundle()
        if (method == METHOD_GET_IMG_RECT) {
            // 获取截图存储rect并通过EXTRA_SHOW_AREA返回
            hasSentSaveBroadcast = false
            // Missing extras or keys give 0 for both dimensions, which are still forwarded in the
            // request broadcast.
            val width = extras?.getInt(EXTRA_WIDTH, 0) ?: 0
            val height = extras?.getInt(EXTRA_HEIGHT, 0) ?: 0
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "width:$width, height:$height"
            )
            // Holds the calling binder thread until getImgRect returns, roughly TIME_OUT at worst;
            // a null context, a timeout or an error all yield an empty Rect.
            val resultData: Rect = runBlocking {
                getImgRect(context, width, height)
            }
            synchronized(savedResultLock) {
                // Stores a separate copy, so the object placed in the result bundle and the one
                // update later sends are independent.
                savedResultData = Rect(resultData)
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resultData:$resultData")
            result.putParcelable(EXTRA_SHOW_AREA, resultData)
            // Example: a reply rect of (0, 100, 1080, 900) returns showArea = that rect and
            // delayTime = 500.
            result.putLong(EXTRA_DELAY_TIME, DELAY_TIME)
        } else if (method == METHOD_ON_ANIMATION_END) {
            // The intent is built even when extras is null, so the save broadcast still goes out,
            // just without extras.
            val intent = Intent(ACTION_SCREENSHOT_SAVE)
            if (extras == null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "extras is null")
            } else {
                var uri: Uri? = null
                val parcelable = extras.getParcelable<Parcelable>(EXTRA_SAVE_URI)
                if (parcelable is Uri) {
                    uri = parcelable
                }
                // The uri is forwarded only if the level key is present and its value is at least
                // 2: level 1 or a missing key leaves it off, level 3 includes it.
                if (uri != null && extras.containsKey("support_save_animation_level")) {
                    val animationLevel = extras.getInt("support_save_animation_level", 1)
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "level:$animationLevel"
                    )
                    if (animationLevel >= 2) {
                        intent.putExtra(EXTRA_SAVE_URI, uri)
                    }
                }
                // putExtra returns the intent itself, so putExtra is null only when no
                // ScreenShotInfo has been stored.
                val putExtra = screenShotInfo?.let {
                    intent.putExtra(EXTRA_SCREEN_SHOT_INFO, it)
                }
                if (putExtra == null) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "screenShotInfo is null")
                }
            }
            // If update already sent the save broadcast this round, this intent is dropped, and
            // the reverse also holds.
            sendSaveBroadcastOnce(intent)
        }
        return result
    }

    private suspend fun getImgRect(context: Context?, width: Int, height: Int): Rect {
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getImgRect context is null")
            return Rect()
        }
        // A fresh id per request lets the receiver ignore replies that carry another request's id.
        val requestId = UUID.randomUUID().toString()
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        try {
            // On expiry the suspended wait is cancelled and null is returned instead of an
            // exception being thrown.
            val result = withTimeoutOrNull(TIME_OUT) {
                suspendCancellableCoroutine<Rect> { cont ->
                    if (waitResult(localBroadcastManager, requestId, cont)) {
                        sendBroadcast(localBroadcastManager, requestId, width, height)
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "waitResult id: $requestId"
                        )
                    } else {
                        // Registration failed, so resume at once with an empty rect rather than
                        // waiting out the timeout.
                        resume(cont, Rect())
                    }
                }
            }
            if (result == null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getImgRect timed out id: $requestId")
                // After a timeout the receiver is still registered, so it is removed here.
                unRegisterReceiver(resultReceiver)
                return Rect()
            }
            return result
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "getImgRect err:$e"
            )
            unRegisterReceiver(resultReceiver)
            return Rect()
        }
    }

    /**
     * A continuation already resumed or cancelled by the timeout must not be resumed again, which
     * would throw.
     */
    private fun resume(cont: CancellableContinuation<Rect>, result: Rect) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "resume isActive:${cont.isActive}"
        )
        if (cont.isActive) {
            cont.resume(result)
        }
    }

    private fun sendBroadcast(
        localBroadcastManager: LocalBroadcastManager,
        requestId: String,
        width: Int,
        height: Int
    ) {
        // The reply must echo the id under the same REQUEST_ID key for the receiver to accept it.
        val intent = Intent(ACTION_GET_IMG_RECT)
        intent.putExtra(EXTRA_WIDTH, width)
        intent.putExtra(EXTRA_HEIGHT, height)
        intent.putExtra("android.content.extra.REQUEST_ID", requestId)
        localBroadcastManager.sendBroadcast(intent)
    }

    private fun waitResult(
        localBroadcastManager: LocalBroadcastManager,
        requestId: String,
        cont: CancellableContinuation<Rect>
    ): Boolean {
        try {
            // Resolves the continuation with the rect of the reply's ScreenShotInfo, using a
            // default ScreenShotInfo when the extra is absent.
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(brContext: Context?, intent: Intent?) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "getImgRect action:${intent?.action}"
                    )
                    if (intent?.action == ACTION_RESULT_IMG_RECT) {
                        val receivedId = intent.getStringExtra("android.content.extra.REQUEST_ID")
                        if (requestId == receivedId) {
                            val data =
                                intent.getParcelableExtra<ScreenShotInfo>(EXTRA_IMG_RESULT) ?: ScreenShotInfo()
                            // Stored before resuming so a later onAnimationEnd can attach this
                            // round's info.
                            screenShotInfo = data
                            // The timeout may already have cancelled the wait; a late reply still
                            // replaces screenShotInfo but resumes nothing.
                            if (cont.isActive) {
                                cont.resume(data.rect)
                            }
                        } else {
                            NoteLoggers.untitledLogger.log(
                                Log.DEBUG,
                                TAG,
                                "getImgRect not match request id"
                            )
                        }
                    }
                    // Runs after every delivery, whether the id matched or not, so each receiver
                    // handles a single broadcast.
                    unRegisterReceiver(this)
                }
            }
            localBroadcastManager.registerReceiver(
                receiver,
                IntentFilter(ACTION_RESULT_IMG_RECT)
            )
            // Kept so getImgRect can unregister it on timeout or error.
            resultReceiver = receiver
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "waitResult e:$e"
            )
            return false
        }
        return true
    }

    /**
     * Lets only the first save intent after each getImgRect through; later ones are logged and
     * dropped. It sends through the application context.
     */
    private fun sendSaveBroadcastOnce(intent: Intent) {
        if (hasSentSaveBroadcast) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "skip duplicate ACTION_SCREENSHOT_SAVE"
            )
            return
        }
        hasSentSaveBroadcast = true
        LocalBroadcastManager.getInstance(MyApplication.application).sendBroadcast(intent)
    }

    /**
     * Uses the receiver passed in, else resultReceiver; a null context or no receiver just logs
     * and returns.
     */
    private fun unRegisterReceiver(receiver: BroadcastReceiver?) {
        val appContext = context
        if (appContext == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unRegisterReceiver context is null")
            return
        }
        val oldReceiver = receiver ?: resultReceiver
        if (oldReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(oldReceiver)
                // Cleared even when a different receiver was passed in, so the field never points
                // at an unregistered receiver after success.
                resultReceiver = null
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "unRegisterReceiver e:$e"
                )
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unRegisterReceiver no need")
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insert: $uri")
        val providerAuthority = this.providerAuthority ?: return null
        val fileDir = context?.getExternalFilesDir(null)
        if (fileDir == null) {
            NoteLoggers.untitledLogger.error(TAG, "[INSERT] fail : has no dir")
            return null
        }
        // The title must be non-empty but does not pick the file; every insert targets the same
        // ScreenShotUtils path.
        val title = values?.getAsString("title")
        if (title.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.error(TAG, "[INSERT] fail : file name is null or empty")
            return null
        }
        // Remembered so the later update knows whether to leave the save broadcast to
        // onAnimationEnd.
        isSupportAnimation = values?.getAsBoolean(EXTRA_SUPPORT_ANIMATION) ?: false
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isSupportAnimation:$isSupportAnimation")
        val storePath = ScreenShotUtils.getToolkitScreenshotPath()
        val rawFile = File(storePath)
        // The file is created first so it exists before a content uri is built for it.
        if (!rawFile.exists()) {
            rawFile.createNewFile()
        }
        // The returned uri names the shared path under providerAuthority; the caller then writes
        // through openFile, which opens that same file.
        val outputUri = context?.let {
            FileProvider.getUriForFile(it, providerAuthority, File(storePath))
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[INSERT] uri is $outputUri")
        return outputUri
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "update: $uri, isSupportAnimation:$isSupportAnimation")
        // Only is_pending equal to 0 continues; a missing key or any other value, such as 1,
        // returns 0 with no broadcast.
        val state: Int? = values?.getAsInteger("is_pending")
        if (state == null || state != 0) {
            return 0
        }
        // Insert reported animation support, so onAnimationEnd sends the save instead.
        if (isSupportAnimation) {
            return 0
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[UPDATE] the $uri is store,")
        val sendData: Rect
        synchronized(savedResultLock) {
            // Taken and cleared under the lock so a stored rect is sent once; with nothing stored,
            // the copy of null is an empty rect.
            sendData = Rect(savedResultData)
            savedResultData = null
        }
        val intent = Intent()
        intent.setAction(ACTION_SCREENSHOT_SAVE)
        intent.putExtra(EXTRA_SAVE_RECT, sendData)
        sendSaveBroadcastOnce(intent)

        // Reports 0 rows in every case, whether or not a broadcast was sent.
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String? {
        return "*/*"
    }

    override fun onCreate(): Boolean {
        return true
    }

    /**
     * The uri is ignored; the shared screenshot path is opened read-write with create, so the
     * caller can write even if the file was not made by insert.
     */
    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "openFile: $uri")
        val path = ScreenShotUtils.getToolkitScreenshotPath()
        val screenshotFile = File(path)
        val fileMode = ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE

        return ParcelFileDescriptor.open(screenshotFile, fileMode)
    }
}

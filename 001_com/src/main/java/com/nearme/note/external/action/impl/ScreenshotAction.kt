/*
 * Captures the screen for the note editor fragment and hands the bitmap to a screenshot result
 * handler, keeping an isProcessing flag that callers can poll while a capture runs. startAction
 * sets the flag and asks the addon screenshot manager for a pair of bitmap and cancel flag. On a
 * missing activity, a cancel or a null bitmap it clears the flag and the view model's
 * insert-from-edit-mode marker at once. A successful capture clears the flag only later, inside a
 * coroutine on the fragment's lifecycle scope, once the handler returns.
 */
package com.nearme.note.external.action.impl

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.action.IStartResultAction
import com.nearme.note.external.result.impl.ScreenshotResultHandler
import com.nearme.note.util.AddonWrapper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import kotlinx.coroutines.launch

class ScreenshotAction(val fragment: WVNoteViewEditFragment?) : IStartResultAction {

    companion object {
        private const val TAG = "ScreenshotAction"
    }

    /**
     * Built on first use, so no handler exists until a capture is cancelled or produces a bitmap.
     */
    internal val resultHandler by lazy {
        ScreenshotResultHandler(fragment)
    }

    /**
     * True from the start of startAction until its result is handled or dropped; isProcessing()
     * logs each read while it is set.
     */
    private var isProcessing = false

    override fun isProcessing(): Boolean {
        if (isProcessing) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "isProcessing == true")
        }
        return isProcessing
    }

    override fun destroy() {
    }

    /**
     * Sets the marker to null rather than false, so no recorded mode is left for the next action.
     */
    override fun resetInsertAttach() {
        fragment?.mViewModel?.isInsertAttachFromEditMode = null
    }

    override fun resume() {
        super.resume()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun startAction(arg: Bundle?) {
        isProcessing = true
        val activity = fragment?.activity
        val isInFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        if (activity == null) {
            NoteLoggers.defaultLogger.log(Log.WARN, TAG, "activity is null")
            isProcessing = false
            resetInsertAttach()
            return
        }
        val screenShot = AddonWrapper.OplusScreenShotManager
            .screenShot(activity, fragment?.pocketStudioWrapper, isInFreeFormMode)
        // A true second value is treated as a cancelled capture and goes to the handler's cancel
        // path.
        if (screenShot.second) {
            resultHandler.onResultCancel()
            isProcessing = false
            resetInsertAttach()
        } else {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "screenShotResult: Bitmap is null ${screenShot.first == null}")
            // The shot intercept is turned off whether or not a bitmap came back.
            fragment?.setShotIntercept(false)

            val screenShotBitmap: Bitmap? = screenShot.first
            if (screenShotBitmap == null) {
                isProcessing = false
                resetInsertAttach()
            } else {
                fragment?.lifecycleScope?.launch {
                    // The copy is mutable and stores two bytes a pixel, so a 1080 by 2400 capture
                    // takes 1080 × 2400 × 2 = 5,184,000 bytes.
                    val newBitmap = screenShotBitmap.copy(Bitmap.Config.RGB_565, true)
                    // The third argument is true unless the view model recorded that the insert
                    // began from edit mode.
                    resultHandler.handleResult(
                        newBitmap,
                        false,
                        fragment!!.mViewModel.isInsertAttachFromEditMode != true,
                        true
                    )
                    // Cleared only after handleResult finishes, so the flag stays true while the
                    // suspending handler runs.
                    isProcessing = false
                }
            }
        }
    }
}

/*
 * Opens the screenshot editor activity inside the caller's own package. The captured region's
 * bitmap, its uri, its rectangle in the original image and a binder callback are packed into an
 * explicit intent. The activity is then started with a fade-in animation. CallbackImpl wraps the
 * caller's save callback so the editor can report the saved bitmap back through onSave. The start
 * call is wrapped in an Outcome and folded with an empty block, so a launch exception does not
 * propagate to the caller.
 */
package com.oplus.screenshot.editor

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import com.oplus.note.imagepreview.activity.ImageSaveCallback
import com.oplus.note.module.api.editor.EditorModule
import com.oplus.note.module.api.editor.IEditorCallback
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.dsl.Failure
import com.oplus.screenshot.dsl.Outcome
import com.oplus.screenshot.dsl.Success
import com.oplus.screenshot.editor.activity.putCaptureCallback
import com.oplus.screenshot.save.remote.RemoteBitmap.Companion.putBitmapToIntent

internal class EditorImpl : EditorModule {

    override fun openEditor(
        context: Context,
        captureRectImage: Bitmap,
        captureUri: Uri,
        captureRectInOriginImage: Rect,
        callback: ImageSaveCallback,
    ) {
        val editorCallback = CallbackImpl(callback)
        Intent("com.oplus.screenshot.editor.ACTION_SHOT_EDIT").apply {
            putExtra("captureUri", captureUri)
            // When the bitmap cannot be packed, the error is logged and the intent is still sent
            // without it.
            if (!putBitmapToIntent("captureImage", captureRectImage)) {
                DebugLog.logError("Intent", "putCaptureImage ERROR", "fail to build remote bitmap")
            }
        }.let { intent ->
            (intent.putExtra("captureFloatRect", RectF(captureRectInOriginImage)) ?: intent)
                .setPackage(context.packageName)
                .putCaptureCallback(editorCallback)
        }.let { intent ->
            val options =
                ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.editor_activity_fade_in,
                    0,
                ).toBundle()
            val outcome: Outcome<Unit> =
                try {
                    context.startActivity(intent, options)
                    Success(Unit)
                } catch (e: Throwable) {
                    Failure(e)
                }
            outcome.fold { }
        }
    }

    /**
     * Binder stub that relays each onSave to the wrapped callback, passing a null bitmap through
     * as is.
     */
    open class CallbackImpl(private val mCallback: EditorModule.SaveCallback) : IEditorCallback.Stub() {
        override fun onSave(bitmap: Bitmap?) {
            mCallback.onSave(bitmap)
        }
    }
}

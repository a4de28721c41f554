/*
 * Runs one deferred action chosen by an integer code, applied to two untyped values given at
 * construction. The run method casts target and arg to the types that code expects and passes them
 * to the matching handler. The caller must pair each code with values of exactly those types, or
 * the cast throws ClassCastException when the runnable runs. Codes 0 to 6 have their own branches,
 * and any other value falls to the last branch.
 */
package com.heytap.httpdns.dns

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.heytap.nearx.tangramconfig.api.CheckUpdateStatus
import com.heytap.nearx.tangramconfig.impl.InnerConfigUpdateListener
import com.nearme.note.activity.richedit.aigc.panel.AIGCTextMenuPanelFragment
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.coverpaint.`WVNoteViewEditFragmentCoverPaint$convertAndCapturePicture$1$1$1$1$onCaptureStart$1$1`
import com.oplus.nearx.track.internal.balance.BalanceEvent
import com.oplus.nearx.track.internal.balance.BalanceEventHandler
import com.oplus.note.module.api.editor.IEditorCallback
import com.oplus.note.notebook.internal.NotebookEditor
import com.oplus.screenshot.editor.fragment.EditCanvasFragment
import com.valberen.vfxsdk.doodleengine.span.EntityManager

/**
 * 根据 [action] 对 [target] 和 [arg] 执行对应的延迟操作
 */
class ActionRunnable(val target: Any?, val arg: Any?, val action: Int) : Runnable{
    /**
     * Every branch casts before it does any work, so a wrong pairing of code and values fails here
     * at run time, not when the object is built.
     */
    override fun run() {
        when(action) {
            0 -> {
                // Code 0 runs two parameterless functions in a fixed order, target first and then
                // arg, and discards both results.
                val actionBefore = target as Function0<*>
                val runnable = arg as Function0<*>
                actionBefore.invoke()
                runnable.invoke()
            }
            1 -> InnerConfigUpdateListener.onConfigUpdate(target as InnerConfigUpdateListener, arg as CheckUpdateStatus)
            2 -> AIGCTextMenuPanelFragment.showDialog(target as AIGCTextMenuPanelFragment, arg as COUIBottomSheetDialog)
            3 -> (target as Function1<WVNoteViewEditFragmentCoverPaint, Unit>).also { call ->
                `WVNoteViewEditFragmentCoverPaint$convertAndCapturePicture$1$1$1$1$onCaptureStart$1$1`.runLayoutCallback(
                    call,
                    arg as WVNoteViewEditFragmentCoverPaint
                )
            }
            4 -> BalanceEventHandler.handleEvent(target as BalanceEvent, arg as BalanceEventHandler)
            5 -> {
                val editor = target as NotebookEditor
                val root = arg as View
                // Code 5 shows the soft keyboard for the editor's dialog. It does nothing if the
                // referenced activity is gone, finishing or destroyed, or if the dialog is not
                // showing.
                val activity = editor.activityRef.get() ?: return
                if (activity.isFinishing || activity.isDestroyed) return
                if (editor.dialog?.isShowing != true) return
                // Focus is taken first because the input method attaches to the focused view.
                if (!root.hasFocus()) {
                    root.requestFocus()
                }
                // Any exception while reading the root insets yields null, which counts as not
                // visible, so the keyboard is requested rather than skipped.
                val imeVisible = runCatching {
                    ViewCompat.getRootWindowInsets(root)?.isVisible(WindowInsetsCompat.Type.ime())
                }.getOrNull()
                if (imeVisible != true) {
                    val controller = WindowCompat.getInsetsController(activity.window, root)
                    controller.show(WindowInsetsCompat.Type.ime())
                }
            }
            // Code 6 receives a bitmap that may be null. The binder stored under captureCallback
            // in the activity intent extras is looked up only when a bitmap exists.
            6 -> (target as Bitmap?).also { bitmap ->
                val fragment = arg as EditCanvasFragment
                // 有截图时，通过 intent 中的 callback 回传图片
                val callback =
                    if (bitmap != null) {
                        val extras = fragment.activity?.intent?.extras
                        IEditorCallback.Stub.asInterface(
                            extras?.getBinder("captureCallback")
                        )
                    } else {
                        null
                    }
                callback?.onSave(bitmap)
                // The fragment is saved and finished whether or not a callback or bitmap was
                // present.
                fragment.saveAndFinish(true, null)
            }
            else -> EntityManager.onPositionChangedAction(target as EntityManager, arg as RectF)
        }
    }
}

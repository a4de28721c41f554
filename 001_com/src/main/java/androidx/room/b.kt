/*
 * Packs many unrelated deferred actions into one Runnable type: whoever posts it supplies a target
 * and an integer kind, and run() picks the branch for that kind, casts target to the type the
 * branch needs and calls into it. A target of the wrong type throws ClassCastException only when
 * run() executes, not when the runnable is built or posted. Every kind not listed, including
 * negative values, falls to the last branch, which treats target as a no-argument function.
 */
@file:Suppress("INVISIBLE_REFERENCE") // kind 0 keeps its cast to room's internal QueryInterceptorDatabase

package androidx.room

import android.util.Log
import android.view.View
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.window.layout.WindowLayoutInfo
import com.google.android.material.motion.MaterialBackOrchestrator
import com.heytap.nearx.tangramconfig.receiver.NetStateChangeReceiver
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.paint.CropActivity
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.thirdlog.ui.CombinedCardStateUiHelper
import com.nearme.note.view.refresh.BounceLayout
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.note.scenecard.todo.TodoListActivity
import com.oplus.note.scenecard.todo.ui.animation.TodoDetailAnimationHelper
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.stylus.OplusStylusImplement
import com.valberen.vfxsdk.doodleengine.galnolia.impl.GalnoliaStylusImplement
import com.valberen.vfxsdk.doodleengine.galnolia.impl.InkEditListenerImpl

/**
 * Runs one of several posted actions on [target], selected by [kind].
 */
class b(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // Room's report of a transaction step to the database's query callback (merged here; only
            // Room creates it). The served Room keeps six such one-argument steps (private lambdas of
            // begin exclusive, begin deferred, each with or without a listener, end and successful)
            // with four different statements, and the minified name does not tell which one this is,
            // so none is run here (README).
            0 -> target as QueryInterceptorDatabase
            // Without window extensions a layout-change callback hears an empty layout at once.
            1 -> @Suppress("UNCHECKED_CAST") (target as Consumer<WindowLayoutInfo>).accept(WindowLayoutInfo(emptyList()))
            2 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            3 -> (target as NetStateChangeReceiver).runNetCheck()
            // The back event is debounced against the helper's lastClickTime, which is moved only
            // when an event is accepted; with events at 1000, 1300 and 1500 ms, the one at 1300 is
            // dropped (300 < 400) and the one at 1500 is accepted (500 since 1000).
            4 -> {
                val helper = (target as NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl).helper
                // A null helper makes the event a no-op, leaving lastClickTime untouched.
                if (helper != null) {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - helper.lastClickTime < 400L) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "onKitBackEvent click repeatedly the time difference \uff1a " + (currentTimeMillis - helper.lastClickTime))
                    } else {
                        helper.lastClickTime = currentTimeMillis
                        // An accepted event flips the dialog by the kit's state: a visible kit
                        // shows the rewrite dialog, a hidden one hides it, both with the same
                        // argument 37.
                        if (!helper.isKitHidden) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "onKitBackEvent showAiRewriteDialog")
                            helper.fragment.showAiRewriteDialog(37)
                        } else {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "onKitBackEvent hideAiRewriteDialog")
                            helper.fragment.hideAiRewriteDialog(37)
                        }
                    }
                }
            }
            5 -> (target as WVNoteViewEditFragment).showRichToolbarTips(true)
            6 -> (target as CropActivity).setPreviewMode()
            7 -> (target as CoverDoodlePresenter).correctingDoodle()
            8 -> (target as CombinedCardStateUiHelper).runUpdateCardLoading()
            9 -> (target as BounceLayout).setRefreshCompleted()
            // This branch tolerates a null target and then does nothing; otherwise the function is
            // called with false.
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val function = target as Function1<Boolean, Unit>?
                if (function != null) {
                    function.invoke(false)
                }
            }
            11 -> {
                val animationHelper = target as TodoDetailAnimationHelper
                // Each view is made visible only when the binding and that view exist, but
                // animateButtons(true) runs even with a null binding.
                animationHelper.binding?.root?.setVisibility(View.VISIBLE)
                animationHelper.binding?.cancelButton?.setVisibility(View.VISIBLE)
                animationHelper.binding?.confirmButton?.setVisibility(View.VISIBLE)
                animationHelper.animateButtons(true)
            }
            // Finishing speech input: asrState is set first, then the pending timeout is removed
            // from the handler so it cannot fire after this point, before resources are released
            // and the waiting animation starts.
            12 -> {
                val fragment = target as TodoCreateFragment
                fragment.asrState = 8
                fragment.handler.removeCallbacks(fragment.timeoutRunnable)
                fragment.releaseResources()
                fragment.showWaitingAnimation()
                val inputContentController = fragment.inputContentController
                if (inputContentController != null) {
                    // asrFinished is set before updateInputState so the update sees the finished
                    // state.
                    inputContentController.asrFinished = true
                    inputContentController.updateInputState()
                }
                // isWaiting is cleared before submitTodo, so a later run of this kind takes the
                // other path unless something sets it again; this path records 5 as
                // lastShownCount, the other path 2.
                if (fragment.isWaiting) {
                    fragment.isWaiting = false
                    val listViewModel = fragment.listViewModel
                    if (listViewModel != null) {
                        listViewModel.lastShownCount = 5
                    }
                    fragment.submitTodo()
                } else {
                    val activity: FragmentActivity? = fragment.activity
                    val todoListActivity = if (activity is TodoListActivity) activity else null
                    if (todoListActivity != null) {
                        val binding = todoListActivity.binding
                        if (binding != null) {
                            val buttonPanel = binding.buttonPanel
                            if (buttonPanel != null) {
                                buttonPanel.setCreateTextView(3, true)
                            }
                        }
                    }
                    val listViewModel = fragment.listViewModel
                    if (listViewModel != null) {
                        listViewModel.lastShownCount = 2
                    }
                }
            }
            13 -> CoverPaintView.runPostedTask(target as CoverPaintView)
            14 -> {
                val currentStyle = target as ParaStyleSummary
                // On fold screens, fetch the same style for the other device conditions too
                if (DeviceUtil.getDeviceType() == "foldScreen") {
                    for (condition in DeviceUtil.getDeviceConditions()) {
                        // The condition the summary already belongs to is skipped, so only the
                        // other conditions are queried for the same style id.
                        if (condition != currentStyle.condition) {
                            val queryStyle = DoodleStyleHelper.queryStyle(currentStyle.id, condition)
                            // Only a style that is found and lacks its detail is downloaded; a
                            // null result or one already holding detail is left alone.
                            if (queryStyle != null && !queryStyle.hasDetail()) {
                                // Reading the lazy value creates the downloader on first use and
                                // reuses it afterwards.
                                val downloader = DoodleStyleHelper.downloaderLazy.value as NoteDownloader
                                val zipPath = DoodleStyleHelper.doodleZipPath(queryStyle)
                                downloader.downloadParaStyle(queryStyle, zipPath, null, false, false, true)
                            }
                        }
                    }
                }
            }
            15 -> OplusStylusImplement.runPostedTask(target as OplusStylusImplement)
            16 -> InkEditListenerImpl.showUnableDisplayToastLambda(target as GalnoliaStylusImplement)
            else -> {
                // Unlike kind 10, this cast rejects a null target and throws, so a target posted
                // under any unlisted kind must be a non-null function.
                @Suppress("UNCHECKED_CAST")
                (target as Function0<Unit>).invoke()
            }
        }
    }
}

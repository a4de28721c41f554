/*
 * Lets one class stand in for many no-argument lambdas: kind picks a branch, target is cast to the
 * type that branch needs, and the branch's value is returned as Any. Results differ by kind: Unit
 * from side-effect branches, log message strings, newly built objects, a display height or the
 * fragment's activity, so each caller must expect the type its kind yields. A mismatched target
 * throws ClassCastException on invoke.
 */
package com.nearme.note.activity.edit

import android.os.Bundle
import android.text.SpannableStringBuilder
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryController
import com.nearme.note.external.result.impl.BaseMediaFileResultHandler
import com.nearme.note.main.todo.TodoFragment
import com.nearme.note.paint.HandPaintNoteActivity
import com.oplus.note.notebook.internal.NotebookChooseFragment
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.ui.controller.TodoFragmentsManager
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment
import com.oplus.note.view.PressAnimView
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.richtext.editor.view.CoverPaintState
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation
import com.oplus.screenshot.editor.gesture.ScaleData2
import kotlin.time.AbstractLongTimeSource

// Shared no-arg callback; kind selects which action runs on target.
class EditDispatchFunction(val target: Any, val kind: Int) : () -> Any {
    /**
     * The expression body returns the chosen branch's value, so a branch that calls a
     * Unit-returning function returns Unit.
     */
    override fun invoke(): Any =
        when (kind) {
            0 -> {
                NoteTimeLinearLayout.runLlTextAreaShowCallback(target as NoteTimeLinearLayout)
            }
            1 -> {
                NoteViewEditAigcTextHelper.insertForAikit2(target as Function1<*, *>)
            }
            2 -> {
                CSSPropertyManagerCoverPaint.lazyInit(target as CSSPropertyManagerCoverPaint)
            }
            3 -> {
                WVNoteViewEditFragmentCoverPaint.runDelayDialog(target as DelayDialogRunner)
            }
            4 -> {
                ThirdLogSummaryController.createCardStateUiHelper(target as ThirdLogSummaryController)
            }
            5 -> {
                BaseMediaFileResultHandler.resetAndSaveNote(target as BaseMediaFileResultHandler)
            }
            6 -> {
                TodoFragment.deferredAction(target as TodoFragment)
            }
            7 -> {
                HandPaintNoteActivity.invokeBackPressed(target as HandPaintNoteActivity)
            }
            8 -> {
                (target as Runnable).run()
            }
            9 -> {
                // This bare cast smart-casts target for the rest of the branch.
                target as NotebookChooseFragment

                // requireActivity throws if the fragment is not attached, and the activity it
                // returns is the result.
                target.requireActivity()
            }
            10 -> {
                target as Bundle
                val findFragmentByTag = TodoListFragment()

                val supportFragmentManager = TodoFragmentsManager.activity?.supportFragmentManager
                val addToBackStack = supportFragmentManager?.beginTransaction()?.addToBackStack("TodoListFragment")
                // The bundle becomes the fragment's arguments, and the fragment replaces the
                // container's content under the same tag used for the back stack entry.
                addToBackStack?.let {
                    findFragmentByTag.arguments = target
                    it.replace(R.id.container, findFragmentByTag, "TodoListFragment")
                }?.commitAllowingStateLoss()
                // Returns Unit rather than the commit's value.
                Unit
            }
            11 -> {
                "appendTextInner,words=${target as SpannableStringBuilder}"
            }
            12 -> {
                (target as PressAnimView).Listener()
            }
            13 -> {
                BounceLayout.getDisplayHeightInPixels(target as BounceLayout)
            }
            14 -> {
                CoverPaintState(target as CoverPaintView)
            }
            15 -> {
                (target as ToolbarAnimation).startAutoAnimation()
            }
            16 -> {
                (target as TbFloatAnimation).startAutoAnimation()
            }
            17 -> {
                "onScale:${target as ScaleData2}"
            }
            18 -> {
                "clearTouchLock: " + (target as String)
            }
            else -> {
                // Every kind above 18 reaches this branch.
                AbstractLongTimeSource.a(target as AbstractLongTimeSource)
            }
        }
}

/*
 * Holds no-argument callbacks that share one class: each instance stores a receiver in target and
 * a caseIndex, and invoke() picks the branch for that index, casts target to the type that branch
 * expects and returns its result. A wrong target type for the index fails with ClassCastException
 * at call time. Branches with nothing to return give Unit, so every path yields a value.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.view.View
import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.paint.HandPaintNoteToolbarManager
import com.nearme.note.paint.PaintFragment
import com.oplus.note.notebook.internal.NotebookEditViewModel
import com.oplus.note.notebook.internal.NotebookEditor
import com.oplus.richtext.core.R
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarBlockPanel
import com.oplus.richtext.editor.view.toolbar.popup.TableColorPopupWindow
import com.oplus.screenshot.editor.record.OperationStep
import com.oplus.screenshot.editor.support.contract.OperationPath

/**
 * 按 [caseIndex] 分派到对应的无参回调逻辑.
 */
class CoverPaintActionFunction0(@JvmField val target: Any?, @JvmField val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (caseIndex) {
        0 -> WVNoteViewEditFragmentCoverPaint.createDeferredValue(target as WVNoteViewEditFragmentCoverPaint)
        1 -> (target as NoteListFragment).requireView().findViewById<ViewStub>(com.ixlalor.note.R.id.edit_menu_stub_secondary)
        2 -> HandPaintNoteToolbarManager.findPinMenuItem(target as HandPaintNoteToolbarManager)
        3 -> PaintFragment.createPaintDeferredValue(target as PaintFragment)
        4 -> {
            // The host Activity is held weakly; once it has been collected this throws instead of
            // building a ViewModel.
            val activity = (target as NotebookEditor).activityRef.get()
                ?: throw IllegalStateException("NotebookEditor host Activity already destroyed")
            // ViewModelProvider scoped to the Activity returns the same NotebookEditViewModel
            // instance on every call while that Activity lives, so callers share its state.
            ViewModelProvider(activity).get(NotebookEditViewModel::class.java)
        }
        5 -> {
            // Uses the span's own context when present and the application context otherwise; if
            // both are null the !! throws.
            val context = (target as CheckBoxSpan).context ?: RichUiHelper.appContext!!
            // The !! turns a missing drawable into an immediate NullPointerException rather than a
            // null result.
            ContextCompat.getDrawable(context, R.drawable.checkbox_on)!!
        }
        6 -> CoverPaintView.createViewDeferredValue(target as CoverPaintView)
        7 -> {
            (target as TbFloatAnimation).startAutoAnimation()
            Unit
        }
        8 -> (target as ToolbarBlockPanel).findViewById<View>(com.oplus.richtext.editor.R.id.toolbar_block_popup_left_view)
        9 -> {
            val window = target as TableColorPopupWindow
            // Dismisses the popup only if one exists, then hides the window view either way.
            window.popupWindow?.dismiss()
            window.visibility = View.GONE
            Unit
        }
        // No separator is added, so a pathType of 3 gives "addDoodleOperation3".
        10 -> "addDoodleOperation" + (target as OperationPath).pathType
        else -> "node=" + (target as OperationStep<*>?)
    }
}

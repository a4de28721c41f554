/*
 * Serves sixteen parameterless actions on a stored receiver, and each invoke picks the branch by
 * caseIndex. Several branches forward to static helpers of the receiver's class. Others fetch a
 * view, an activity or the receiver itself as a string. Three branches build log text from
 * receiver state: the controller's two texts, a LongRef duration and a FloatRef scale.
 */
package com.nearme.note.activity.richedit

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.Fragment
import com.nearme.note.activity.richedit.coverpaint.CoverDoodlePresenterCoverPaint
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.webview.CSSPropertyManager
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.NewPaintActivity
import com.nearme.note.paint.NewQuickPaintActivity
import com.oplus.note.ai_extract.R
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.notebook.internal.util.NotebookItemManipulator
import com.oplus.note.scenecard.todo.ui.view.InputContentController
import com.oplus.richtext.editor.view.CoverPaintState
import com.oplus.richtext.editor.view.PaintBorderAnimView
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation
import kotlin.jvm.internal.Ref

class ReceiverDispatchFunction0(@JvmField val receiver: Any?, @JvmField val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when(caseIndex) {
            0 -> NoteViewRichEditActivity.checkCallTipsOnCreate(receiver as NoteViewRichEditActivity)
            1 -> CoverDoodlePresenterCoverPaint.createPopZoom(receiver as CoverDoodlePresenterCoverPaint)
            2 -> WVNoteViewEditFragmentCoverPaint.createLazyValue(receiver as WVNoteViewEditFragmentCoverPaint)
            3 -> CSSPropertyManager.fetchFontVariationValues(receiver as CSSPropertyManager)
            4 -> HandPaintNoteFragment.getNotebookViewModel(receiver as HandPaintNoteFragment)
            5 -> NewPaintActivity.invokeBackPressed(receiver as NewPaintActivity)
            6 -> NewQuickPaintActivity.createLazyValue(receiver as NewQuickPaintActivity)
            7 -> (receiver as CutoutActivity).findViewById<View>(R.id.close)
            // The host is cast to Fragment, which throws ClassCastException for any other host.
            // requireActivity then throws IllegalStateException if that fragment has no activity.
            8 -> ((receiver as NotebookItemManipulator).host as Fragment).requireActivity()
            9 -> {
                // The message shows the final recognized text and the inserted text, joined by an
                // arrow, both read when invoke runs.
                val controller = receiver as InputContentController
                "insertSpeechText final," + controller.mFinalTextStr + " ==> " + controller.mInsertText
            }
            10 -> {
                // The border view stub sits two levels above the paint view
                val parent = (receiver as CoverPaintState).paintView.parent.parent as ViewGroup
                // inflate swaps the stub out of the hierarchy for its layout, so a given stub can
                // be inflated only once.
                val view = parent.findViewById<ViewStub>(com.oplus.richtext.editor.R.id.paint_border_anim_view).inflate()
                // The safe cast gives null instead of throwing when the inflated view isn't a
                // PaintBorderAnimView.
                view as? PaintBorderAnimView
            }
            11 -> {
                (receiver as ToolbarAnimation).replayAnimation()
                Unit
            }
            12 -> receiver as String
            // element is read when invoke runs, so a LongRef holding 300 gives
            // "buildBitmapAnimator:duration:300" even if it held another value at construction.
            13 -> "buildBitmapAnimator:duration:" + (receiver as Ref.LongRef).element
            14 -> "scale normal " + (receiver as Ref.FloatRef).element
            else -> kotlin.collections.unsigned.a_2.b(receiver as LongArray)
        }
    }
}

/*
 * Packs fifteen no-argument actions for varied owners into one Function0, selected by caseIndex,
 * with one receiver cast per branch. A branch either reads an existing member, forwards to a
 * helper, builds a new object such as a DialogFactory or a CloudSyncCardView, computes a pixel
 * offset, or runs a side effect and returns Unit. Branch 9 is the only one that schedules work: it
 * clears the fragment's waiting flag and posts its finish runnable on the fragment's handler.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Context
import com.ixlalor.note.R as NoteR
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailActivity
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.view.TodoModalDialog
import com.oplus.cloudkit.view.CloudKitCardController
import com.oplus.cloudkit.view.CloudSyncCardView
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.widget.EditorToolBar

class OwnerDispatchFunction0(@JvmField val receiver: Any?, @JvmField val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when(caseIndex) {
            0 -> (receiver as QuickNoteViewRichEditActivity).backPressed()
            1 -> (receiver as ThirdLogDetailActivity).backPressed()
            2 -> TodoListFragment.provideLazyValue(receiver as TodoListFragment)
            3 -> (receiver as HandPaintNoteFragment).mUiHelper
            4 -> NewPaintFragment.getRunner2(receiver as NewPaintFragment)
            5 -> {
                // The stroke seeker's popup offset: half the popup, less the margin and half the
                // thumb.
                val context = receiver as Context
                // Integer division floors each half. With a 61 px popup, a 24 px margin and a 20
                // px thumb, the result is 30 - 24 - 10 = -4, so the offset can be negative.
                context.resources.getDimensionPixelSize(NoteR.dimen.paint_seekbar_popup_size) / 2 -
                    context.resources.getDimensionPixelSize(NoteR.dimen.dp_24) -
                    context.resources.getDimensionPixelSize(NoteR.dimen.paint_seekbar_thumb_size) / 2
            }
            6 -> (receiver as SpeechRecorderFragment).mDialogFactory.value
            7 -> {
                val dialog = receiver as TodoModalDialog
                // The dialog's context is cast to Activity, so this throws ClassCastException when
                // the dialog holds a non-Activity context.
                DialogFactory(dialog.mContext as Activity, dialog.dialogClickListener)
            }
            8 -> {
                val controller = receiver as CloudKitCardController
                // If mRecyclerView is null, context is null too and the !! on the next line throws
                // NullPointerException.
                val context = controller.mRecyclerView?.context
                val view = CloudSyncCardView(context!!)
                // The controller itself becomes the card's button listener, so clicks on the
                // card's button reach the controller.
                view.setOnClickButtonListener(controller)
                view
            }
            9 -> {
                val fragment = receiver as TodoCreateFragment
                // The waiting flag is cleared first, and the finish runnable then runs 400 ms
                // later on the fragment's handler.
                fragment.isWaiting = false
                fragment.handler.postDelayed(fragment.finishRunnable, 400L)
                Unit
            }
            10 -> (receiver as RichEditor).coverSplitPaintView
            11 -> CoverPaintView.createPaintHelper(receiver as CoverPaintView)
            12 -> {
                (receiver as TbFloatAnimation).setupViews()
                Unit
            }
            // Returns the receiver unchanged, typed as String.
            13 -> receiver as String
            else -> (receiver as EditorToolBar).resources.getDimension(R.dimen.top_menu_margin).toInt()
        }
    }
}

/*
 * Routes one view click to one of several unrelated handlers, chosen by the integer type fixed at
 * construction. The target is held as Any and cast only inside the chosen branch, so a target
 * whose class does not match its type fails with ClassCastException when clicked, not when the
 * listener is built. Types 0 to 5 each have a branch, and every other value, negative ones
 * included, goes to the lasso toolbar wrapper.
 */
package com.garberex.appcompat.statement

import android.view.View
import com.nearme.note.activity.list.TodoAdapter
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.speech.SpeechRecorderFragment
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.view.SlideToolbarView
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.DeLassoToolbarWrapper

class AbstractCallback(@JvmField val target: Any, @JvmField val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> COUIIndividualStatementDialog.onConfirmButtonClick(target as COUIIndividualStatementDialog, view)
            1 -> {
                val holder = target as TodoAdapter.TodoChildGroupViewHolder
                NoteLoggers.logger.log(3, TodoAdapter.getTag(), "TodoChildGroupHolder undoLayout onClick")
                // The layout switch is skipped while an animation runs, but the group listener
                // below is still told true.
                if (!holder.isAnimating) {
                    TodoAdapter.TodoChildGroupViewHolder.switchLayout(holder.undoLayout, holder.doneLayout)
                }
                val adapter = holder.todoAdapter
                if (TodoAdapter.getGroupItemClickListener(adapter) != null) {
                    TodoAdapter.getGroupItemClickListener(adapter)!!.onGroupItemClick(true)
                }
            }
            2 -> NoteViewEditAigcTextHelper.onErrorSnackBarActionClick(target as NoteViewEditAigcTextHelper, view)
            3 -> SpeechRecorderFragment.onInitViewClick(target as SpeechRecorderFragment, view)
            4 -> {
                val activity = target as CutoutActivity
                activity.loadingView?.visibility = View.GONE
                activity.loadingAnimationView?.cancelAnimation()
                activity.mattingProcessor.stop()
                activity.onCancelCutout()
            }
            // The view is force-unwrapped, so a null view throws NullPointerException here.
            5 -> (target as SlideToolbarView).handleTodoClick(view!!)
            else -> DeLassoToolbarWrapper.onOutsideSingleClickAction(target as DeLassoToolbarWrapper, view)
        }
    }
}

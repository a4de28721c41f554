/*
 * Acts as a one-argument function whose behaviour is fixed at construction by kind, which picks
 * both the expected type of target and how the argument is cast. Kinds 0 to 5 pass the cast
 * argument to an existing helper and return that helper's result. Kinds 6 to 8 and the default
 * branch handle the argument here and return Unit. A target or argument of the wrong type for the
 * chosen kind throws ClassCastException.
 */
package com.nearme.note.main.todo

import android.app.Application
import android.util.Log

import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintToolBarHelper
import com.nearme.note.viewmodel.ToDoFragmentViewModel
import com.oplus.cloud.sync.SyncManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.note.scenecard.todo.ui.fragment.TodoDetailFragment
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.screenshot.editor.widget.MultiLayerDrawingLayout
import com.oplus.statistics.OplusTrack

/**
 * Shared function holder; [kind] selects which handler [invoke] runs on [target].
 */
class TodoFunctionDispatcher(
    val target: Any,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // Every kind outside 0 to 8, such as 9 or -1, falls to the last branch and is treated as a
        // MultiLayerDrawingLayout.
        return when (kind) {
            0 -> {
                TodoFragment.updateList(target as TodoFragment, p1 as List<ToDo>)
            }
            1 -> {
                TodoListFragment.handleCount(target as TodoListFragment, p1 as Int?)
            }
            2 -> {
                NewPaintFragment.createScreenshotListener3(target as NewPaintFragment, p1 as Function1<Any?, Unit>)
            }
            3 -> {
                PaintToolBarHelper.onPictureSourceSelected(target as PaintToolBarHelper, p1 as String)
            }
            4 -> {
                ToDoFragmentViewModel.computeSubtitleMarginTop(
                    target as Application,
                    p1 as Boolean
                )
            }
            5 -> {
                SyncManager.buildRunningLiveData(target as SyncManager, p1 as Int?)
            }
            6 -> {
                val fragment = target as TodoDetailFragment
                val count = p1 as Int
                // Only a positive count records the delete event and calls onTodoDeleted; a count
                // of 0 does nothing and still returns Unit.
                if (count > 0) {
                    fragment.context?.let {
                        OplusTrack.onCommon(it, "2001035", "event_delete_in_detail", null)
                    }
                    fragment.onTodoDeleted()
                }
                Unit
            }
            7 -> {
                val fragment = target as com.oplus.note.scenecard.todo.ui.main.TodoListFragment
                val count = p1 as Int
                NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "done $count,needShow=${fragment.needShowAllDoneSurprise}")
                
                // Posting to the recycler view defers the empty-state check until the queued UI
                // work has run, rather than running it inside this callback.
                fragment.recyclerView.post(
                    Runnable { fragment.updateEmptyState() }
                )
                
                // The completion event is recorded for every count, including 0, as long as the
                // fragment still has a context.
                fragment.context?.let {
                    OplusTrack.onCommon(it, "2001035", "event_slide_complete_todo", null)
                }
                Unit
            }
            8 -> {
                val panel = target as RichTextToolPanel
                val enabled = p1 as Boolean?
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "isTextHighlightEnable observe:$enabled")
                // The button may be absent and is then skipped, but setItemState always runs, and
                // a null flag throws at the first assertion.
                panel.textBackgroundButton?.setEnabled(enabled!!)
                panel.setItemState(2, enabled!!)
                Unit
            }
            else -> {
                val drawingLayout = target as MultiLayerDrawingLayout
                val height = p1 as Int?
                MultiLayerDrawingLayout.postUpdateLayout(drawingLayout, height!!)
                Unit
            }
        }
    }
}

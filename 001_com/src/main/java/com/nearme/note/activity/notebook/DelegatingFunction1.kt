/*
 * Routes one Function1 shape to one of thirteen branches: types 0 through 11 each have their own
 * branch, and any other value falls to the toolbar branch. The integer fixed at construction picks
 * the branch, which casts both the stored target and the incoming argument to the types it expects
 * and then calls into them. The same instance always takes the same branch, so a mismatched type
 * and target only shows up as a ClassCastException when the function is invoked.
 */
package com.nearme.note.activity.notebook

import android.app.Activity
import android.app.Application
import android.util.Log
import android.view.View
import androidx.lifecycle.MediatorLiveData
import com.nearme.note.activity.richedit.QuickNoteListFragment
import com.nearme.note.activity.richedit.ShareActivity
import com.nearme.note.activity.richedit.coverpaint.WVAdapterCoverPaint
import com.nearme.note.activity.richedit.mark.MarkListViewModel
import com.nearme.note.activity.richedit.search.SearchResult
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.main.note.NoteListFragment
import com.oplus.note.search.NoteSearchResultItem
import com.nearme.note.repoproxy.TodoRepoProxy
import com.nearme.note.viewmodel.ToDoFragmentViewModel
import com.oplus.note.data.ThirdLogPicMark
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment
import com.oplus.note.scenecard.todo.ui.view.CreateButtonPanelView
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView
import com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView

/**
 * Shared [Function1] implementation; [type] selects which callback is run against [target].
 */
@Suppress("UNCHECKED_CAST")
class DelegatingFunction1(@JvmField val target: Any?, @JvmField val type: Int) : Function1<Any?, Any?> {

    /**
     * Returns whatever the chosen branch yields: Unit for the callback-only branches, a Boolean
     * for type 5, and otherwise the value of the delegated call.
     */
    override fun invoke(obj: Any?): Any? {
        val target = this.target
        return when (type) {
            0 -> {
                // The cast only checks that the argument is a Folder. The folder itself is not
                // passed on, and the target runs with no argument.
                obj as Folder
                (target as Function0<Unit>).invoke()
            }
            1 -> (target as QuickNoteListFragment).onSortRuleChanged(obj as Int?)
            2 -> ShareActivity.invokeEncryptCallback(target as ShareActivity, obj as Boolean?)
            3 -> {
                // A null target is allowed here and simply skips the call, but the argument must
                // still be a non-null String.
                val function1 = target as Function1<String, Unit>?
                val str = obj as String
                function1?.invoke(str)
                Unit
            }
            4 -> WVAdapterCoverPaint.requestFocusWithText(target as WVAdapterCoverPaint, obj as String)
            // Acts as a predicate that yields true when the mark's id is among the listed ids; for
            // example, id "b" against ["a", "b"] gives true.
            5 -> (target as List<String>).contains((obj as ThirdLogPicMark).id)
            6 -> ThirdLogDetailFragment.onSearchResultChanged(target as ThirdLogDetailFragment, obj as SearchResult)
            7 -> (target as NoteListFragment).onSearchListUpdated(obj as List<NoteSearchResultItem>)
            8 -> TodoRepoProxy.applyQueriedTodo(target as MediatorLiveData<TodoItem?>, obj as ToDo)
            9 -> ToDoFragmentViewModel.computeToolbarMarginTop(target as Application, obj as Boolean?)
            10 -> {
                val todoListFragment = target as TodoListFragment
                // The argument is used only in the log line below, and a null here fails the
                // non-null Int cast.
                val intValue = obj as Int
                val createButtonPanel: CreateButtonPanelView? = todoListFragment.adapter.createButtonPanel
                createButtonPanel?.animateIn()
                // Level 3 equals Log.DEBUG, the level the type 11 branch passes by name.
                NoteLoggers.untitledLogger.log(
                    3,
                    "TodoListFragment",
                    "delete $intValue,needShow=${todoListFragment.needShowAllDoneSurprise}"
                )
                Unit
            }
            11 -> {
                val richTextToolPanel = target as RichTextToolPanel
                // A null value is not tolerated because both uses below force-unwrap it, while a
                // missing textColorButton merely skips the enable step.
                val enabled = obj as Boolean?
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "isColorPickerEnable observe:" + enabled)
                val textColorButton: View? = richTextToolPanel.textColorButton
                if (textColorButton != null) {
                    textColorButton.isEnabled = enabled!!
                }
                richTextToolPanel.setItemState(1, enabled!!)
                Unit
            }
            else -> {
                // Reached for every type outside 0 to 11, and the target must be a
                // TraditionToolbarView, read through its AbsToolbarView type.
                val absToolbarView: AbsToolbarView = target as TraditionToolbarView
                val activity = obj as Activity
                val toolbarCallback = absToolbarView.toolbarCallback
                // Without a callback the toolbar is treated as not two-pane and no pane width is
                // passed on.
                val twoPane = toolbarCallback != null && toolbarCallback.isTwoPane()
                // The callback is read a second time, and if it is null a null pane width is
                // passed on.
                val toolbarCallback2 = absToolbarView.toolbarCallback
                ToolbarShowHelper.shouldShowTopToolbar(activity, twoPane, toolbarCallback2?.getWebFragmentWidth())
            }
        }
    }
}

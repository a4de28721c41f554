/*
 * Applies an observed or emitted value to a fixed target, with kind choosing both the target's
 * type and the action. Each branch casts target and value to the types its kind expects, so a
 * mismatched pair throws ClassCastException. Branches that only cause side effects return Unit
 * explicitly, so callers receive Unit and not whatever the called method returns.
 */
package com.nearme.note.activity.list

import android.util.Log
import android.view.Gravity
import android.widget.TextView
import androidx.collection.ArrayMap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.list.entity.ToDoItem
import com.nearme.note.activity.richlist.RichNoteItem
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.todo.TodoItem
import com.nearme.note.main.note.detail.NoteDetailFragment
import com.nearme.note.main.todo.TodoFragment
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.model.RichNoteDao_Impl
import com.nearme.note.paint.PaintFragment
import com.nearme.note.setting.privacypolicy.PrivacyPolicyBaseActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.view.floatingmenu.FloatingViewTouchListener
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarTextBlockPanel
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment as CardTodoListFragment

class ResultDispatcher(val target: Any, val kind: Int) : kotlin.jvm.functions.Function1<Any?, Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(value: Any?): Any? {
    return when (kind) {
      // Membership is decided by equals on the target list, and the Boolean result goes back to
      // the caller.
      0 -> (target as List<RichNoteItem>).contains(value as RichNoteItem)
      1 -> WVNoteViewEditFragmentCoverPaint.performUndoRedo(target as WVNoteViewEditFragmentCoverPaint, value as Int)
      2 -> (target as NoteDetailFragment).notifyDetailSaveDataObserver(value as Int)
      3 -> (target as TodoFragment).onTodoListChanged(value as List<ToDoItem>)
      4 -> TodoListFragment.updateSatelliteHelperIconVisibleStatus(target as TodoListFragment, value as Boolean)
      // Unit is returned whatever the DAO method returns, which keeps this branch's value fixed.
      5 -> {
        (target as RichNoteDao_Impl).__fetchRelationshipattachmentsAscomOplusNoteRepoNoteEntityAttachment(value as ArrayMap<String, ArrayList<Attachment>>)
        Unit
      }
      6 -> PaintFragment.onCompleteEnabledChanged(target as PaintFragment, value as Boolean)
      7 -> {
        // The first-heading style: a larger medium-weight text at the start.
        val textView = (value as TextView?)!!
        // The activity is the receiver here so that medium() is resolved against it.
        with(target as PrivacyPolicyBaseActivity) {
          textView.textSize = PrivacyPolicyBaseActivity.TEXT_SIZE_FIRST_HEADING
          textView.medium()
          textView.gravity = Gravity.START
        }
        Unit
      }
      // The first argument is always true; only the second comes from the value.
      8 -> { (target as NotebookFragment).updateNavigationMenu(true, value as Boolean); Unit }
      9 -> { val fragment = target as CardTodoListFragment; val itemList = value as List<*>
          NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "observe item change size ${itemList.size} hasCreatedTodo ${CardTodoListFragment.sHasPendingRefresh}")
          // While a refresh is pending, incoming lists are not applied, and only an empty list
          // triggers the all-done check. For example, with a refresh pending a list of 3 items
          // does nothing, and an empty list calls checkTodayAllDone.
          if (!CardTodoListFragment.sHasPendingRefresh) { fragment.updateTodoList(itemList as List<TodoItem>) } else if (itemList.isEmpty()) { fragment.checkTodayAllDone() }
          Unit
        }
      10 -> { val listener = target as FloatingViewTouchListener
          if (value as Boolean) {
            // Only true triggers perform with code 1001; false does nothing.
            listener.perform(1001)
          }
          Unit
        }
      11 -> { val panel = target as RichTextToolPanel
          val isEnabled = value as Boolean?
          NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "isFontFamilyEnable observe:" + isEnabled)
          // A null value throws at !!. True sets the primary label colour and false sets the
          // tertiary one, which shows whether font-family choice is enabled.
          if (isEnabled!!) {
            panel.fontStyleText?.setTextColor(COUIContextUtil.getAttrColor(panel.context, com.support.appcompat.R.attr.couiColorLabelPrimary))
          } else panel.fontStyleText?.setTextColor(COUIContextUtil.getAttrColor(panel.context, com.support.appcompat.R.attr.couiColorLabelTertiary))
          Unit
        }
      else -> { val panel = target as ToolbarTextBlockPanel
          // Every kind above 11 lands here, so value must be a String.
          panel.updateGroup(value as String)
          Unit
        }
    }
  }
}

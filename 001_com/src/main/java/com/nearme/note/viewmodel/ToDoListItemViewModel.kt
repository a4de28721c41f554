package com.nearme.note.viewmodel

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.tooltips.COUIToolTips
import com.heytap.baselib.database.AppInfoUtil
import com.nearme.note.activity.list.TodoAdapter
import com.nearme.note.activity.list.entity.ToDoItem
import com.nearme.note.util.ClickUtils
import com.nearme.note.util.MultiClickFilter
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.SysDragManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ToDoListItemViewModel(
    private val mCallback: TodoAdapter.Callback,
    private val mFetcher: ToDoItemFetcher
) {

    companion object {
        private const val TAG = "ToDoListItemViewModel"
        /**
         * Waits 180 ms past the system long-press timeout, so a touch released in that window
         * cancels the drag before it starts.
         */
        private val DELAY_DRAG_TIME = 180L + ViewConfiguration.getLongPressTimeout()
    }

    private var mCOUIToolTips : COUIToolTips? = null
    fun setTips (tips : COUIToolTips?){
        mCOUIToolTips = tips
    }

    private var dragJob: Job? = null
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Cancels inside a new coroutine, so the call returns at once and the pending drag may still
     * be stopping afterwards.
     */
    fun cancelDrag() {
        scope.launch {
            dragJob?.run {
                cancelAndJoin()
            }
            NoteLoggers.untitledLogger.debug(TAG, "cancel drag")
        }
    }

    val toDoItem = MutableLiveData<ToDoItem>()

    val isLocal = MutableLiveData<Boolean>()

    fun hasSelectionMode(): Boolean {
        return mCallback.hasSelectionMode()
    }

    fun onItemCheckboxClick(view: View?) {
        NoteLoggers.untitledLogger.debug(TAG, "onItemCheckboxClick view: ${view?.id}")
        if (ClickUtils.isQuickClick() || !mFetcher.isValid()) {
            return
        }
        // Stays false unless the view is a FrameLayout whose first child is a checkbox, so other
        // views report the item as unchecked.
        var itemCheck = false
        if (view is FrameLayout) {
            val checkbox = view.getChildAt(0) as? AppCompatCheckBox
            checkbox?.let {
                it.toggle()
                itemCheck = it.isChecked
            }
        }
        mFetcher.getItem()?.let {
            mCallback.onItemChecked(it, itemCheck)
        }
    }

    fun onItemClick(view: View?) {
        NoteLoggers.untitledLogger.debug(TAG, "onItemClick view: ${view?.id}")
        if (ClickUtils.isQuickClick() || !mFetcher.isValid()) {
            return
        }
        if (!MultiClickFilter.isEffectiveClick(view)) return
        val item = mFetcher.getItem()
        if (mFetcher.isValid() && item != null) {
            mCallback.onItemClick(item)
        }
    }

    fun onItemLongClick(viewHolder: RecyclerView.ViewHolder, view: View?, sysDragManager: SysDragManager?): Boolean {
        NoteLoggers.untitledLogger.debug(TAG, "onItemLongClick view: ${view?.id}")
        if (ClickUtils.isQuickClick() || !mFetcher.isValid()) {
            // Returns true even when it does nothing, so the long click is still consumed and no
            // plain click follows.
            return true
        }
        val item = mFetcher.getItem() ?: return true
        mCallback.onItemLongClick(item, viewHolder, view, { cancelDrag() }, sysDragManager)
        if (mCallback.hasSelectionMode()) {
            // Only this latest job is kept, so an earlier job left running by a second long click
            // can no longer be cancelled here.
            dragJob = scope.launch {
                delay(DELAY_DRAG_TIME)
                if (isActive) {
                    withContext(Dispatchers.Main) {
                        // Checked again after the delay because the row may have been rebound or
                        // removed while waiting.
                        if(mFetcher.isValid()) {
                            mCallback.onDrag(item, view, null, true, sysDragManager)
                        }
                    }
                }
            }
        }
        return true
    }

    fun onItemTouch(view: View?, event: MotionEvent): Boolean {
        NoteLoggers.untitledLogger.debug(TAG, "onItemTouch MotionEvent: ${event.action}")
        when (event.action) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> {
                cancelDrag()
            }
            else -> {
            }
        }
        // Returns false so the touch still reaches the view's normal click and long-click
        // handling.
        return false
    }

    fun showFormPackage(view: View){
        if (!mFetcher.isValid())return
        if (!MultiClickFilter.isEffectiveClick(view)) return

        val toDoItem = mFetcher.getItem() ?: return
        val todo = toDoItem.toDo ?: return

        val context = view.context
        val packageName = todo.fromPackage
        val formName = AppInfoUtil.getAppName(context, packageName)
        // Shows nothing if no tooltip was set or one is already showing.
        if (mCOUIToolTips?.isShowing?.not() == true) {
            mCOUIToolTips?.run {
                val content = String.format(view.resources.getString(R.string.todo_source_not_sync),formName)
                setContent(content)
                showWithDirection(view, 4, true)
            }
        }

    }

    /**
     * Supplies the row's current item on demand, and isValid gates every handler above.
     */
    interface ToDoItemFetcher {

        fun getItem(): ToDoItem?

        fun isValid(): Boolean

    }

}

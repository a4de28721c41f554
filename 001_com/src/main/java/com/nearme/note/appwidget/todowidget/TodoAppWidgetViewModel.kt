/*
 * Gives the to-do widget one shared entry point onto the to-do repository: it builds the ordered
 * list the widget shows and marks items finished or unfinished. getTodos reads synchronously and
 * is meant for a worker thread. The instance is created once through getInstance and keeps only
 * the repository, not the context.
 */
package com.nearme.note.appwidget.todowidget

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.nearme.note.MyApplication
import com.nearme.note.model.ToDoRepository
import com.nearme.note.model.ToDoSortUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.entity.ToDo

class TodoAppWidgetViewModel(context: Context) {
    private val mRepository: ToDoRepository

    init {
        // Throws IllegalArgumentException when the context's application is not MyApplication or a
        // subclass of it.
        if (context.applicationContext !is MyApplication) {
            throw IllegalArgumentException(
                "The given context should be MyApplication or its descendant"
            )
        }
        mRepository = ToDoRepository.getInstance()
    }

    @WorkerThread
    fun getTodos(): List<ToDo> {
        // Unfinished items from the three date buckets are merged and sorted together by sort
        // time, so finished items, when included, always come after all of them. Each !! throws
        // NullPointerException if the repository returns null for that bucket.
        val all = arrayListOf<ToDo>()
        all.addAll(mRepository.beforeTomorrowSync!!)
        all.addAll(mRepository.tomorrowSync!!)
        all.addAll(mRepository.afterTomorrowSync!!)

        // sort
        ToDoSortUtils.sortBySortTime(all)

        if (!TodoSettingViewModel.getHideFinishedTodoValuePlugin()) {
            // 如果隐藏已完成待办设置为false，查完成待办
            val finishedSync: MutableList<ToDo> = mRepository.finishedSync!!
            ToDoSortUtils.sortBySortTime(finishedSync)
            all.addAll(finishedSync)
        }
        return all
    }

    fun finish(todo: ToDo, callback: ToDoRepository.ResultCallback<Int>? = null) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ToDoWidgetProvider", "finish..........")
        // Hands the finish-time update to the repository; the optional callback receives its
        // result.
        mRepository.updateFinishTime(todo, callback)
    }

    fun unfinish(todo: ToDo, callback: ToDoRepository.ResultCallback<Int>? = null) {
        // Clearing finishTime marks the item unfinished; status becomes MODIFIED only for items
        // already synced to the cloud.
        todo.finishTime = null
        if (todo.hasSyncedToCloud()) {
            todo.status = ToDo.StatusEnum.MODIFIED
        }
        mRepository.update(todo, callback)
    }

    companion object {
        @Volatile
        var instance: TodoAppWidgetViewModel? = null

        /**
         * Double-checked locking on the volatile instance; the context is used only by the first
         * call, and later calls return the existing instance.
         */
        fun getInstance(context: Context): TodoAppWidgetViewModel = instance ?: synchronized(TodoAppWidgetViewModel::class) {
            instance ?: TodoAppWidgetViewModel(context).also { instance = it }
        }
    }
}

package com.oplus.note.scenecard.todo.ui.main

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.repo.todo.TodoRepoFactory
import com.oplus.note.scenecard.utils.SceneTimeUtils
import com.oplus.note.scenecard.utils.TodoCacheUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.util.Calendar
import java.util.Date

/**
 * The scene card's to-do list: today's undone to-dos (queried again when [selectedDate] changes) and
 * the checks for its surprises: today's to-dos all done, last week's done count (once a week) and
 * a milestone of done to-dos (once each). The checks run on a background thread and answer on the
 * main thread.
 */
class TodoListViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "TodoListViewModel"
        private const val PREF_NAME = "todo_cache"
        private const val KEY_TODAY_DONE = "today_done"
        private const val KEY_LAST_WEEK = "last_week_shown"
        private const val KEY_MILESTONE = "milestone_shown"
        private const val MILESTONE_STEP = 100
        const val SURPRISE_LAST_WEEK = "last_week"
        const val SURPRISE_MILESTONE = "milestone"
    }

    /** Which toast the card still owes the user after a create screen was left (0: none, 4: shown on resume). */
    var lastShownCount = 0

    val selectedDate = MutableLiveData(Date())

    val undoneTodoList: LiveData<List<TodoItem>>? = TodoRepoFactory.get()?.getUndoneTodoList(selectedDate)

    private fun prefs(context: Context) = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * [callback] hears whether today's to-dos are all done, and whether the all-done animation is to
     * play: it plays when the set of to-dos done today differs from the one it last played for.
     */
    suspend fun checkShowTodayAllDoneSurprise(context: Context, callback: (Boolean, Boolean) -> Any?) {
        val repo = TodoRepoFactory.get()
        val today = SceneTimeUtils.getDateAtHour(0)
        val allDone = repo?.checkAllDone(today) ?: false
        var run = false
        if (allDone) {
            val done = JSONArray(repo?.getTodayDoneList(today, SceneTimeUtils.getDateAtHour(24)).orEmpty().map { it.localId })
                .toString()
            run = prefs(context).getString(KEY_TODAY_DONE, null) != done
            if (run) {
                TodoCacheUtils.saveTodayDone(context, done)
            }
        }
        NoteLoggers.untitledLogger.debug(TAG, "checkShowTodayAllDoneSurprise allDone=$allDone run=$run")
        withContext(Dispatchers.Main) { callback(allDone, run) }
    }

    /** Once in each week, [callback] hears how many to-dos were done in the week before, if any. */
    suspend fun checkShowLastWeekSurprise(context: Context, callback: (String, Int) -> Any?) {
        val weekStart = Calendar.getInstance().apply {
            time = SceneTimeUtils.getDateAtHour(0)
            set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
        }
        val week = weekStart.timeInMillis
        val prefs = prefs(context)
        if (prefs.getLong(KEY_LAST_WEEK, 0L) == week) {
            return
        }
        val lastWeekLast = weekStart.time
        weekStart.add(Calendar.WEEK_OF_YEAR, -1)
        val count = TodoRepoFactory.get()?.checkLastWeekCount(weekStart.time, lastWeekLast) ?: 0
        prefs.edit().putLong(KEY_LAST_WEEK, week).apply()
        NoteLoggers.untitledLogger.debug(TAG, "checkShowLastWeekSurprise count=$count")
        if (count > 0) {
            withContext(Dispatchers.Main) { callback(SURPRISE_LAST_WEEK, count) }
        }
    }

    /** [callback] hears the count of done to-dos once it reaches a new multiple of [MILESTONE_STEP]. */
    suspend fun checkShowMileStone(callback: (String, Int) -> Any?) {
        val count = TodoRepoFactory.get()?.checkMileStoneCount() ?: 0
        val milestone = count / MILESTONE_STEP * MILESTONE_STEP
        val prefs = prefs(getApplication())
        if (milestone == 0 || prefs.getInt(KEY_MILESTONE, 0) >= milestone) {
            return
        }
        prefs.edit().putInt(KEY_MILESTONE, milestone).apply()
        NoteLoggers.untitledLogger.debug(TAG, "checkShowMileStone milestone=$milestone")
        withContext(Dispatchers.Main) { callback(SURPRISE_MILESTONE, milestone) }
    }

    /** Marks [item] done; [result] hears the count of to-dos changed. */
    fun doneTodo(item: TodoItem, result: (Int) -> Any?) {
        TodoRepoFactory.get()?.doneTodo(item) { result(it) }
    }
}

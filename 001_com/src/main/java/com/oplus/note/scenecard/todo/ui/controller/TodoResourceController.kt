/*
 * Hands out to-do colour indexes 0 to 3 in round-robin order and maps an item's index to
 * background, overdue background and alarm icon resources. mCurrentIndex is the shared rotation
 * state: it starts at -1, is read as 0 on first use, can be randomised by resetRandomIndex and is
 * persisted by saveIndexToSp. The mutating methods synchronise on this object, so concurrent
 * callers never receive the same slot twice in one pass.
 */
package com.oplus.note.scenecard.todo.ui.controller

import android.content.Context
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.scenecard.R
import kotlin.random.Random

object TodoResourceController {
    val bgColors = intArrayOf(
        R.color.todo_bg_color_1,
        R.color.todo_bg_color_2,
        R.color.todo_bg_color_3,
        R.color.todo_bg_color_4
    )

    val overdueBgColors = intArrayOf(
        R.color.todo_bg_color_overdue1,
        R.color.todo_bg_color_overdue2,
        R.color.todo_bg_color_overdue3,
        R.color.todo_bg_color_overdue4
    )

    val alarmIcons = intArrayOf(
        R.drawable.alarm_icon_1,
        R.drawable.alarm_icon_2,
        R.drawable.alarm_icon_3,
        R.drawable.alarm_icon_4
    )

    /**
     * Six entries indexed directly by getDetailPageTextColor, independent of the four-slot
     * rotation, so valid indexes here are 0 to 5.
     */
    val textColors = intArrayOf(
        R.color.todo_list_text_color_1,
        R.color.todo_list_text_color_2,
        R.color.todo_list_text_color_3,
        R.color.todo_list_text_color_5,
        R.color.todo_list_text_color_7,
        R.color.todo_list_text_color_8
    )

    /**
     * Volatile so that unsynchronised readers, such as saveIndexToSp, see the latest rotation
     * value.
     */
    @Volatile
    var mCurrentIndex: Int = -1

    init {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoResourceController", "init >>> mCurrentIndex=$mCurrentIndex")
    }

    /**
     * Indexes 0 to 3 pass through unchanged; anything else takes the next rotation slot and
     * advances it. For example, with mCurrentIndex at 3, clampColorIndex(7) returns 3 and leaves
     * mCurrentIndex at 0.
     */
    @Synchronized
    fun clampColorIndex(index: Int): Int {
        return if (index < 0) {
            getColorIndexAndMoveToNext()
        } else if (index > 3) {
            getColorIndexAndMoveToNext()
        } else {
            index
        }
    }

    @Synchronized
    fun getColorIndexAndMoveToNext(): Int {
        // The initial -1 becomes 0, so the first call after start returns 0 and moves the rotation
        // to 1.
        if (mCurrentIndex < 0) {
            mCurrentIndex = 0
        }
        val index = mCurrentIndex
        // Re-entering the monitor already held through @Synchronized; the nested block adds no
        // extra exclusion.
        synchronized(this) {
            // Wrapping after 3 keeps every returned index inside the four-entry resource arrays.
            if (mCurrentIndex == 3) {
                mCurrentIndex = 0
            } else {
                mCurrentIndex++
            }
        }
        NoteLoggers.untitledLogger.log(
            3,
            "TodoResourceController",
            "getColorIndexAndMoveToNext: index=$index,mCurrentIndex=$mCurrentIndex"
        )
        return index
    }

    @Synchronized
    fun resetRandomIndex() {
        // The upper bound is exclusive, so the start slot is 0, 1, 2 or 3.
        mCurrentIndex = Random.nextInt(0, 4)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoResourceController", "resetRandomIndex: mCurrentIndex=$mCurrentIndex")
    }

    /** Colours and icons of a to-do row by the to-do's colour index; an index out of range takes the first. */
    fun getBgColor(item: TodoItem): Int = bgColors.getOrElse(item.colorIndex) { bgColors[0] }

    fun getOverdueBgColor(item: TodoItem): Int = overdueBgColors.getOrElse(item.colorIndex) { overdueBgColors[0] }

    fun getAlarmIcon(item: TodoItem): Int = alarmIcons.getOrElse(item.colorIndex) { alarmIcons[0] }

    fun getDetailPageTextColor(index: Int): Int = textColors.getOrElse(index) { textColors[0] }

    /** Keeps the rotation's place for the next start of the card, read back by the list. */
    fun saveIndexToSp(context: Context) {
        // apply writes asynchronously; if the rotation was never used, -1 is stored.
        context.getSharedPreferences("todo_cache", Context.MODE_PRIVATE).edit().putInt("color_index", mCurrentIndex).apply()
    }
}

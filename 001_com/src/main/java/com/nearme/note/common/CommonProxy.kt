package com.nearme.note.common

import android.content.Context
import com.nearme.note.db.TodoProviderHelper
import com.oplus.note.common.CalendarTodoSupport

class CommonProxy : CalendarTodoSupport {
    override fun isCalendarProviderSupportTodo(context: Context): Boolean {
        return TodoProviderHelper.isCalendarProviderSupportTodo(context)
    }

    override fun isCalendarSupportTodo(context: Context): Boolean {
        return TodoProviderHelper.isCalendarSupportTodo(context)
    }

    override fun openCalendarTodoList(context: Context) {
        TodoProviderHelper.openCalendarTodoList(context)
    }

}

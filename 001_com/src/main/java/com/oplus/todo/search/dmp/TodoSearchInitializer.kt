/*
 * Registers the to-do search index at app startup through androidx.startup. If to-do is
 * deprecated, it returns false and adds nothing. Otherwise the index is built on a launch thread
 * with the application context, after RepoProxyInitializer whenever looking up that class does not
 * throw ClassNotFoundException.
 */
package com.oplus.todo.search.dmp

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.nearme.note.repoproxy.RepoProxyInitializer
import com.nearme.note.util.AppLaunchThreadManger
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.todo.search.TodoSearchManager

class TodoSearchInitializer : Initializer<Any> {
    override fun create(context: Context): Any {
        return if (ConfigUtils.isToDoDeprecated()) {
            false
        } else {
            AppLaunchThreadManger.execute { TodoSearchManager.add(1, DmpTodoSearchIndex(context.applicationContext)) }
            true
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return try {
            mutableListOf(RepoProxyInitializer::class.java)
        } catch (_: ClassNotFoundException) {
            NoteLoggers.untitledLogger.log(Log.WARN, "TAG", "RepoProxyInitializer not found, skip dependency")
            emptyList()
        }
    }
}

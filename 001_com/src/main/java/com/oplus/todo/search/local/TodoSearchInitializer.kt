package com.oplus.todo.search.local

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import outlined.shared.log.LogHelper
import com.nearme.note.activity.richedit.ContextDispatchFunction0
import com.nearme.note.repoproxy.RepoProxyInitializer
import com.nearme.note.util.AppLaunchThreadManger
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLoggers

class TodoSearchInitializer : Initializer<Any> {
    override fun create(context: Context): Any {
        return if (ConfigUtils.isToDoDeprecated()) {
            false
        } else {
            // Only the call is queued here; the dispatch itself runs wherever the manager executes
            // it.
            AppLaunchThreadManger.execute { ContextDispatchFunction0(context, 3)() }
            true
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return try {
            mutableListOf(
                RepoProxyInitializer::class.java as Class<out Initializer<*>>
            )
        } catch (e: ClassNotFoundException) {
            // Logs the missing dependency and yields the fallback list
            LogHelper.logAndReturnList(NoteLoggers.untitledLogger, Log.WARN, "TAG", "RepoProxyInitializer not found, skip dependency")
        }
    }
}

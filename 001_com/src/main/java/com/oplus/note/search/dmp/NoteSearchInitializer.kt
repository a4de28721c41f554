/*
 * Acts as an AndroidX App Startup initializer that passes NoteSearchClient.initSync to
 * AppLaunchThreadManger.execute. It returns true regardless of initSync's result, which is only
 * logged, and it declares no dependencies on other initializers.
 */
package com.oplus.note.search.dmp

import android.content.Context
import androidx.startup.Initializer
import com.nearme.note.util.AppLaunchThreadManger
import com.oplus.note.logger.NoteLoggers

class NoteSearchInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        AppLaunchThreadManger.execute{
            val executed = NoteSearchClient.getInstance().initSync(context)
            NoteLoggers.untitledLogger.debug("NoteSearchInitializer", "create executed = $executed")
        }
        return true
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}

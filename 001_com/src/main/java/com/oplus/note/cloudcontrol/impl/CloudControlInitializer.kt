/*
 * Startup initializer that registers a new CloudControlAgentImpl in CloudControlAgentHolder and
 * returns true.
 */
package com.oplus.note.cloudcontrol.impl

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.oplus.note.cloudcontrol.api.CloudControlAgentHolder
import com.oplus.note.logger.NoteLoggers

internal class CloudControlInitializer : Initializer<Boolean> {

    override fun create(context: Context): Boolean {
        CloudControlAgentHolder.agent = CloudControlAgentImpl()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudControlInitializer", "register CloudControlAgentImpl")
        return true
    }

    /**
     * No other initializers need to run before this one.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}

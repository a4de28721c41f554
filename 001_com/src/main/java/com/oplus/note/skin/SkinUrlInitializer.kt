package com.oplus.note.skin

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.nearme.note.base.SkinUrlFactory
import com.oplus.note.logger.NoteLoggers

/**
 * SkinUrlInitializer is responsible for registering the implementation of [ISkinUrlAgent] interface.
 * It should be called in the initialization phase of the application.
 */

class SkinUrlInitializer : Initializer<Boolean> {
    /**
     * Creates and returns the result of the initialization.
     * It registers a [DefaultSkinUrlAgent] to [SkinUrlFactory].
     *
     * @param context The [Context] to be used for the initialization.
     * @return The result of the initialization as a [Boolean].
     */
    override fun create(context: Context): Boolean {
        // Registration happens once at startup; any later caller of the skin URL factory gets this
        // agent.
        SkinUrlFactory.register(DefaultSkinUrlAgent())
        // The log text names a different agent than the one registered; search for this exact
        // string when tracing.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "register DocThumbnailAgentImpl")
        return true
    }

    /**
     * Returns the list of other [Initializer] which this [Initializer] depends on.
     *
     * @return A list of [Class] of [Initializer].
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        // No dependencies, so the startup library may run this before or after any other
        // initializer.
        return mutableListOf()
    }

    private companion object {
        private const val TAG = "SkinUrlInitializer"
    }
}

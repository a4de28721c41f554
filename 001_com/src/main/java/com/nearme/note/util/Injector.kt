/*
 * Wraps Koin lookups in a process-wide singleton that logs failures instead of throwing. Each
 * helper resolves the requested type from the Koin container. Any exception during resolution is
 * logged with its message and becomes a null result, so callers must handle null when no
 * definition is registered.
 */
package com.nearme.note.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

@SuppressLint("StaticFieldLeak")
object Injector : KoinComponent {
    const val TAG = "Injector"

    /**
     * Resolved from Koin on first access and then cached; the synchronized lazy makes concurrent
     * first reads share a single lookup.
     */
    val context: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { this.get() }

    inline fun <reified T : Any> injectFactory(): T? {
        return try {
            return this.get()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "inject has error:${e.message}")
            null
        }
    }

    inline fun <reified T : Any> injectFactory(vararg parameters: Any?): T? {
        return try {
            // The vararg values are wrapped with parametersOf and handed to the definition as
            // injection parameters.
            return this.get<T>() { parametersOf(*parameters) }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "inject has error:${e.message}")
            null
        }
    }

    inline fun <reified T : Any> factoryByName(key: String): T? {
        return try {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "inject: factoryByName key$key")
            // Looks up the definition registered under the string qualifier key rather than by
            // type alone.
            this.get<T>(qualifier = named(key))
        } catch (e : Exception) {
            NoteLoggers.untitledLogger.error(TAG, "factory instance by name key:$key has error:${e.message}")
            null
        }
    }
}

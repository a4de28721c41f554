// Stand-in for the nearx track SDK's com.oplus.nearx.track.ExceptionFilter: a module's claim on the uncaught
// exceptions raised in its own code, with the module version and key-value properties its crash reports carry.
package com.oplus.nearx.track

interface ExceptionFilter {
    fun getKvProperties()

    fun getModuleVersion(): String

    /** Whether the exception thrown on the thread belongs to the module. */
    fun filter(t: Thread, e: Throwable): Boolean
}

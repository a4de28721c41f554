package com.oplus.screenshot.common.utils

import java.util.concurrent.ConcurrentHashMap

/**
 * Calls named "Class#member" for the editor: [call] runs the given work each time and hands back
 * its result, [getOrCreate] keeps the first result under its name and hands that back later.
 */
object ReflectUtils {
    private val created = ConcurrentHashMap<String, Any>()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> call(name: String, work: () -> Any?): T = work() as T

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getOrCreate(name: String, create: () -> Any?): T =
        created.getOrPut(name) { create() as T } as T
}

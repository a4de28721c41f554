/*
 * Keeps a table of invokers keyed by class and, when the object is first used, loads an
 * SDK-specific implementation class by name. Lookups cast the stored invoker back to the requested
 * type.
 */
package com.oplus.compat.core

import android.os.Build
import android.util.Log
import java.util.HashMap

@Suppress("DEPRECATION", "UNCHECKED_CAST")
object Registry2 {

    @JvmField
    val registry = HashMap<Class<*>, ApiInvoker<*>>()

    @JvmStatic
    fun <T> getInvoker(cls: Class<T>): ApiInvoker<T>? {
        // The safe cast yields null when nothing is registered for cls.
        return registry[cls] as? ApiInvoker<T>
    }

    @JvmStatic
    fun <T> register(cls: Class<T>, invoker: ApiInvoker<T>) {
        registry[cls] = invoker
    }

    // 兼容写法
    init {
        // SDK 33 selects the android class only on a preview build; for example, SDK 33 with
        // PREVIEW_SDK_INT 0 selects android11.
        val className = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU
            || (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU && Build.VERSION.PREVIEW_SDK_INT != 0)
        ) {
            "com.oplus.compat.api.impl.android.RegistryImpl"
        } else {
            "com.oplus.compat.api.impl.android11.RegistryImpl"
        }

        try {
            // Class.forName also initializes the class, and a missing class is only logged.
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            Log.w("Registry", e)
        } finally {
            Log.d("Registry", "registry class : $className")
        }
    }
}

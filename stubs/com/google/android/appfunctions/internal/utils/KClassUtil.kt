// Stand-in for the app-functions SDK class com.google.android.appfunctions.internal.utils.KClassUtil, missing from the tree: finds a generated implementation by its class name.
package com.google.android.appfunctions.internal.utils

object KClassUtil {
    /** Creates the class named as [cls] plus [suffix], in the package of [cls]. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> findImpl(cls: Class<T>, suffix: String = "_Impl"): T {
        return Class.forName(cls.name + suffix, true, cls.classLoader).getDeclaredConstructor().newInstance() as T
    }
}

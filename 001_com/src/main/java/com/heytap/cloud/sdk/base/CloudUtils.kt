/*
 * Static helpers callable from Java: they build a one-entry map, create a Kotlin mutable property
 * reference through the Reflection factory, and log an exception message after a prefix the caller
 * supplies.
 */
package com.heytap.cloud.sdk.base

import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1

object CloudUtils {

    @JvmStatic
    fun singletonMap(key: String, value: String): HashMap<String, String> {
        val map = HashMap<String,String>()
        map[key] = value
        return  map
    }

    @JvmStatic
    fun mutableProperty(pageId: Class<*>, pageName: String, propertyOwnerName: String, propertyReadConstructContextName: Int): KMutableProperty1<*, *> {
        return Reflection.mutableProperty1(MutablePropertyReference1Impl(pageId, pageName, propertyOwnerName, propertyReadConstructContextName))
    }

    @JvmStatic
    fun logException(e: Exception, sb: StringBuilder, tag: String) {
        // This changes the caller's builder, and a null message is appended as the text null.
        sb.append(e.message)
        CloudLogUtils.e(tag, sb.toString())
    }
}

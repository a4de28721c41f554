// Stand-in for the cloud config SDK's helpers (outside SDK, not in the tree): generic type reading, network state,
// host masking for logs and md5 names.
package com.heytap.nearx.tangramconfig.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

fun getRawType(type: Type): Class<*> = when (type) {
    is Class<*> -> type
    is ParameterizedType -> type.rawType as Class<*>
    is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
    is TypeVariable<*> -> Any::class.java
    is WildcardType -> getRawType(type.upperBounds[0])
    else -> throw IllegalArgumentException("unexpected type $type")
}

fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
    val argument = type.actualTypeArguments[index]
    return if (argument is WildcardType) argument.upperBounds[0] else argument
}

fun isConnectNet(context: Context?): Boolean {
    val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/** The md5 of a text as 32 lower-case hex digits. */
fun md5(text: String): String =
    java.security.MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/** The host with its middle letters masked, for logs. */
fun String.printHostDesensitize(): String =
    if (length <= 6) this else take(3) + "*".repeat(length - 6) + takeLast(3)

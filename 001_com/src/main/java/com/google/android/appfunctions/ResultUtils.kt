/*
 * Returns a failed Result's exception only if it is an AppFunctionException.
 */
@file:JvmName("ResultUtils")

package com.google.android.appfunctions

internal fun <T> Result<T>.appFunctionExceptionOrNull(): AppFunctionException? {
    val e = exceptionOrNull()
    return if (e != null && e is AppFunctionException) e else null
}

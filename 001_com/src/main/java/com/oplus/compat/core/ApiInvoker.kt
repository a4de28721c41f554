/*
 * Functional contract that runs an API call with any arguments and returns a nullable T.
 */
package com.oplus.compat.core

fun interface ApiInvoker<T> {
    fun invoke(vararg args: Any?): T?
}

/*
 * Read access to a value, plus copyValue for an independent copy.
 */
package com.oplus.vfxsdk.common.parameter

interface ValueProvider<T> {
    fun getValue(): T

    fun copyValue(): T
}

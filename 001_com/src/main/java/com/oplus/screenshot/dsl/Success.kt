/*
 * Successful outcome; fold ignores its block and returns the stored value.
 */
package com.oplus.screenshot.dsl

internal class Success<out R>(val value: R) : Outcome<R> {
    override fun fold(block: (Throwable) -> @UnsafeVariance R): R = value
}

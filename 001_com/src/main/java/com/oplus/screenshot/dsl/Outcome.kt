/*
 * Result of an action that may throw; fold yields the value on success or maps the throwable on
 * failure.
 */
package com.oplus.screenshot.dsl

internal sealed interface Outcome<out R> {
    fun fold(block: (Throwable) -> @UnsafeVariance R): R
}

/*
 * Failed outcome holding the caught throwable; fold passes it to the block and returns the block's
 * result.
 */
package com.oplus.screenshot.dsl

internal class Failure<out R>(val caught: Throwable) : Outcome<R> {
    override fun fold(block: (Throwable) -> @UnsafeVariance R): R = block(caught)
}

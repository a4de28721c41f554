/*
 * Single-method callback, usable as a lambda, signalling that work has finished.
 */
package com.oplus.cloudkit

fun interface CompletionCallback {
    fun onComplete()
}

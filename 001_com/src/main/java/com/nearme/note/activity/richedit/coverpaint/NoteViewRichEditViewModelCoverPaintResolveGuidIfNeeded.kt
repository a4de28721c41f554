/*
 * Runs the callback right away, without resolving anything first.
 */
package com.nearme.note.activity.richedit.coverpaint

inline fun resolveGuidIfNeeded(crossinline callback: () -> Unit) {
    callback()
}

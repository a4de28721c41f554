/*
 * A callback that does nothing when invoked and returns Unit.
 */
package com.oplus.note.notebook.internal

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}

/*
 * Singleton no-argument callback that does nothing, usable wherever () -> Unit is needed.
 */
package com.nearme.note.activity.richedit

object EmptyCallback : () -> Unit {
    override fun invoke() {
    }
}

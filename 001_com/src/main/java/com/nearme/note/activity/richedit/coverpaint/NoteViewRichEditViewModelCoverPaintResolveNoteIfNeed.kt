/*
 * Invokes the callback at once if one is given, and does nothing for null.
 */
package com.nearme.note.activity.richedit.coverpaint

inline fun resolveNoteIfNeed(noinline callback: (() -> Unit)?) {
    callback?.invoke()
}

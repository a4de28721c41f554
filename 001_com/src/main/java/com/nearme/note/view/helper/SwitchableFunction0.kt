/*
 * Packs three different actions behind one no-argument call, so a single object can stand in
 * wherever a Function0 is expected; id picks the action and decides how first and second are cast.
 */
package com.nearme.note.view.helper

import android.net.Uri
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.internal.Ref

/**
 * Runs one of several small actions on [first] and [second], chosen by [id].
 */
public class SwitchableFunction0(
    val first: Any?,
    val second: Any?,
    val id: Int
) : Function0<Any?> {
    /**
     * If first or second has the wrong type for the chosen id, the cast throws ClassCastException.
     */
    override fun invoke(): Any? = when (id) {
        0 -> NavigationAnimatorHelper.runDismissToolNavigationTwo(first as NavigationAnimatorHelper, second as () -> Unit)
        // Passes first and second to the untitled logger and returns Unit; any id other than 0 or
        // 1 returns a message built from first and the element of second.
        1 -> with(first as String) { run { NoteLoggers.untitledLogger.log(this, second as String); Unit } }
        else -> "checkBitmapUriAvailable: ${first as Uri?}, ${(second as Ref.BooleanRef).element}"
    } as Any?
}

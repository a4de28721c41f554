/*
 * A one-argument function: type 0 hands an Int to the helper's handler, and any other type treats
 * the argument as a Throwable, logs it and returns Unit.
 */
package com.nearme.note.activity.richedit.aigc

import com.oplus.note.logger.NoteLoggers

class AigcResultHandler(@JvmField val type: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        return when (type) {
            0 -> NoteViewEditAigcTextHelper.handleIntValue(arg as Int)
            else -> {
                val t = arg as Throwable
                androidx.room.a_2.c("cloud data ai error:", t, NoteLoggers.untitledLogger, 3, "CloudControlAgentImpl")
                Unit
            }
        }
    }
}

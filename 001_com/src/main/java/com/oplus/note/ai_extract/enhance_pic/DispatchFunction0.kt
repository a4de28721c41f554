package com.oplus.note.ai_extract.enhance_pic

import java.io.Serializable
import kotlin.jvm.internal.Ref
import kotlin.text.Regex

/**
 * Function0 shared by two captured lambdas; [method] selects which body runs.
 */
internal class DispatchFunction0 : Function0<Any?> {
    private val method: Int
    private val captured: Serializable
    private val intArg: Int
    private val receiver: Any

    constructor(counter: Ref.IntRef, activity: EnhancePicActivity) {
        method = 0
        captured = counter
        intArg = 2
        receiver = activity
    }

    constructor(regex: Regex, input: CharSequence, startIndex: Int) {
        method = 1
        captured = regex
        receiver = input
        intArg = startIndex
    }

    override fun invoke(): Any? = when (method) {
        0 -> EnhancePicActivity.checkCounter(
            captured as Ref.IntRef,
            intArg,
            receiver as EnhancePicActivity
        )
        // The library's own lambda of Regex.findAll (its first match from the start index),
        // reached through the public find.
        else -> (captured as Regex).find(
            receiver as CharSequence,
            intArg
        )
    }
}

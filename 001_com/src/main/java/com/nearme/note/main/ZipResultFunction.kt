/*
 * A kind-keyed Function1 holding a source, a function and a target. Kind 0 forwards a Boolean,
 * together with the mediator, function and view model, to
 * ActivitySharedViewModel.updateUserInputEnabled. Any other kind records a support check result
 * for a thread that waits on a latch.
 */
package com.nearme.note.main

import androidx.lifecycle.MediatorLiveData
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class ZipResultFunction (
    private val source: Any?,
    private val function: Function<*>,
    private val target: Any?,
    private val kind: Int
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> ActivitySharedViewModel.updateUserInputEnabled(
                source as MediatorLiveData<Boolean>,
                function as `ActivitySharedViewModel$isUserInputEnabled$zipFunction$1`,
                target as ActivitySharedViewModel,
                value as Boolean
            )
            else -> {
                // Stores the support check result and releases the waiting thread.
                val result = source as Ref.BooleanRef
                val check = function as (Map<*, *>) -> Boolean
                val latch = target as CountDownLatch
                val support = value as Map<*, *>
                // The result is written before countDown, so the woken thread reads the stored
                // value.
                result.element = check(support)
                latch.countDown()
                Unit
            }
        }
    }
}

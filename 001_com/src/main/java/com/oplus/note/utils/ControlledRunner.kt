package com.oplus.note.utils

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.yield

class ControlledRunner<T> {
    @JvmField
    val pendingTask = AtomicReference<Deferred<T>?>(null)

    suspend fun cancelPreviousThenRun(block: suspend () -> T): T {
        // Waits for the old task to finish so its completion handler has cleared the slot before
        // this call claims it.
        pendingTask.get()?.cancelAndJoin()
        return coroutineScope {
            // LAZY keeps the block from starting until it has taken the pending slot.
            async(start = CoroutineStart.LAZY) { block() }.applySelfClearBinding().claimPending()
        }
    }

    suspend fun joinPreviousOrRun(block: suspend () -> T): T {
        pendingTask.get()?.let { return it.await() }
        return coroutineScope {
            async(start = CoroutineStart.LAZY) { block() }.applySelfClearBinding().awaitOrJoin()
        }
    }

    /**
     * Registers this task as pending, cancelling any other pending task first, then awaits it.
     */
    private suspend fun Deferred<T>.claimPending(): T {
        while (true) {
            if (pendingTask.compareAndSet(null, this)) {
                return await()
            }
            // Another caller may claim the slot between our cancel and compareAndSet, so this
            // repeats until ours wins.
            pendingTask.get()?.cancelAndJoin()
            yield()
        }
    }

    /**
     * Registers this task as pending and awaits it; if another task is already pending,
     * this one is cancelled and the other one's result is returned.
     */
    private suspend fun Deferred<T>.awaitOrJoin(): T {
        while (true) {
            if (pendingTask.compareAndSet(null, this)) {
                return await()
            }
            val externalTask = pendingTask.get()
            if (externalTask != null) {
                // The lazy task has not started, so cancelling it never runs the block.
                cancel()
                return externalTask.await()
            }
            yield()
        }
    }

    /**
     * Clears the pending slot once this task completes, if it still holds this task.
     */
    private fun Deferred<T>.applySelfClearBinding(): Deferred<T> = apply {
        // compareAndSet leaves the slot alone if a newer task already holds it.
        invokeOnCompletion { pendingTask.compareAndSet(this, null) }
    }
}

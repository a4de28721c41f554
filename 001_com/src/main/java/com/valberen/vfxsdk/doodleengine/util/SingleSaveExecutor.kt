/*
 * Runs submitted blocks one at a time on a single daemon thread through a lazily created coroutine
 * scope. getOrCreateScope builds the executor and scope together under the lock. Both shutdown
 * methods cancel the scope, stop the executor under the same lock and clear both fields, so the
 * next runOnSameThread builds a fresh thread. SupervisorJob keeps one failing block from
 * cancelling the scope or later blocks.
 */
package com.valberen.vfxsdk.doodleengine.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object SingleSaveExecutor {
    @Volatile
    private var executorService: ExecutorService? = null

    @Volatile
    private var scope: CoroutineScope? = null

    private val lock = Any()

    private fun createScope(): CoroutineScope = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "SaveThread_${System.currentTimeMillis()}").apply {
            isDaemon = true
        }
    }.also { executorService = it }
        .asCoroutineDispatcher().let {
            CoroutineScope(it + SupervisorJob())
        }

    private fun getOrCreateScope(): CoroutineScope =
        scope ?: synchronized(lock) {
            scope ?: createScope().also { scope = it }
        }


    /**
     * False before first use and after either shutdown.
     */
    fun isActive(): Boolean = scope != null && executorService?.isShutdown == false

    fun runOnSameThread(block: () -> Unit): Job? {
        return try {
            // Returns null instead of throwing if creating the scope or launching fails;
            // exceptions from the block itself happen later inside the coroutine and are not
            // caught here.
            getOrCreateScope().launch { block() }
        } catch (e: Exception) {
            null
        }
    }

    fun shutdownGracefully() {
        synchronized(lock) {
            scope?.coroutineContext?.cancel()
            scope = null
            // shutdown lets already queued tasks finish, while shutdownNow below interrupts the
            // thread and drops queued tasks.
            executorService?.shutdown()
            executorService = null
        }
    }

    fun shutdownNow() {
        synchronized(lock) {
            scope?.coroutineContext?.cancel()
            scope = null
            executorService?.shutdownNow()
            executorService = null
        }
    }
}

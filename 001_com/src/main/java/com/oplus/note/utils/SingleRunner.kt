/*
 * Serializes suspend blocks per instance: each runExclusive call waits on one Mutex until earlier
 * blocks finish, then returns its own block's result.
 */
package com.oplus.note.utils

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SingleRunner {

    private val mutex = Mutex()

    suspend fun <T : Any> runExclusive(block: suspend () -> T): T {
        return mutex.withLock {
            block()
        }
    }
}

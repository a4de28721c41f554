/*
 * Each call creates a fresh single-thread executor, whose tasks run one at a time in submission
 * order.
 */
package com.oplus.nearx.database

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object TapDatabaseExecutor : () -> ExecutorService {

    override fun invoke(): ExecutorService = Executors.newSingleThreadExecutor()
    
}

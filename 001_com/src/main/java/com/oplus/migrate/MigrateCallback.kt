/*
 * Callbacks a migration caller receives: start, per-item progress, and final status.
 */
package com.oplus.migrate

interface MigrateCallback {
    fun start()

    fun publishProgress(current: Int, total: Int)

    fun end(status: Int)
}

package com.oplus.note.osdk.adapter

import android.util.Log

/**
 * Runs block and returns its result, or null when it throws; the failure is logged with prefix.
 */
inline fun <T> runSafety(prefix: String = "run block error.", block: () -> T): T? =
    runCatching(block).onFailure { Log.e("runSafety", prefix) }.getOrNull()

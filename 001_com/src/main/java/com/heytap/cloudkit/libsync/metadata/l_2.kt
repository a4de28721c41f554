package com.heytap.cloudkit.libsync.metadata

import com.oplus.note.logger.Logger2

/**
 * Shared log helpers that the shrinker placed in this package: a failure text after its prefix.
 */
object l_2 {
    /** Logs [prefix] followed by the failure's message as an error. */
    @JvmStatic
    fun u(prefix: String, message: String?, logger: Logger2, tag: String) {
        logger.error(tag, prefix + message)
    }

    /** Logs [prefix] followed by the throwable at [level]. */
    @JvmStatic
    fun w(prefix: String, error: Throwable, logger: Logger2, level: Int, tag: String) {
        logger.log(level, tag, prefix + error)
    }
}

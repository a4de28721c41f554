package com.oplus.pantanal.seedling.util

import com.oplus.pantanal.seedling.bean.SeedlingCard
import java.util.concurrent.ExecutorService

/**
 * Runs [action] with [target] and logs any error it throws.
 */
fun <T> runGuarded(target: T, action: (T) -> Unit) {
    val run = RunAction(action, target)
    try {
        // Throwable is caught, so errors as well as exceptions are logged and never reach the
        // caller.
        run()
    } catch (e: Throwable) {
        Logger.e(
            "SEEDLING_SUPPORT_SDK(2000009)_ERR",
            """run action has error:
            |${e.message}
            |${e.printStackTrace()}""".trimMargin()
        )
    }
}

/**
 * Parses the string as an Int, or returns -1 if it is not a valid number.
 */
fun String.parseIntOrDefault(): Int {
    return try {
        // Negative and zero parse normally, so a caller cannot tell an input of "-1" from a bad
        // string.
        this.toInt()
    } catch (e: Exception) {
        e.printStackTrace()
        -1
    }
}

/**
 * Create a card key.
 */
fun SeedlingCard.buildCardKey() = buildKey("card:", cardId, cardIndex, hostId)

/**
 * Create a string object with the prefix and "&"
 */
fun buildKey(prefix: String, vararg values: Any?): String {
    // Null values are joined as "null", so a card with a null hostId still gets a key, e.g.
    // "card:7&0&null".
    return prefix + values.joinToString(separator = "&")
}

/**
 * Runs [action] with [target] on [executor], logging any error it throws.
 */
fun <T> runOnCardThread(target: T, executor: ExecutorService, action: (T) -> Unit) {
    Logger.d("SEEDLING_SUPPORT_SDK(2000009)", "runOnCardThread:$target")
    // The future is dropped; failures surface only through the log in runGuarded.
    executor.submit(Runnable { runGuarded(target, action) })
}

/*
 * A message supplier that returns null every time it is invoked.
 */
package com.oplus.note.logger.internal

internal object NullMessageProvider : () -> String? {
    override fun invoke(): String? = null
}

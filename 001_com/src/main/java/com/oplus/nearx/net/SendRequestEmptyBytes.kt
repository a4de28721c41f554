/*
 * Stateless function that returns a new zero-length byte array on each call.
 */
package com.oplus.nearx.net

internal object SendRequestEmptyBytes : () -> ByteArray {
    override fun invoke(): ByteArray = ByteArray(0)
}

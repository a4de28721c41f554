/*
 * Wraps a byte array as a no-argument function that returns that same array instance on every
 * call.
 */
package com.oplus.nearx.net

internal class SendRequestBodyProvider(private val byteArray: ByteArray) : () -> ByteArray {
    override fun invoke(): ByteArray = byteArray
}

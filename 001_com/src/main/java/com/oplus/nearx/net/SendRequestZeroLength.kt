/*
 * Stateless function that reports a length of zero on every call.
 */
package com.oplus.nearx.net

internal object SendRequestZeroLength : () -> Long {

    override fun invoke(): Long = 0L

}

/*
 * Reports the connection's content length as a Long; HttpURLConnection gives -1 when the length is
 * unknown.
 */
package com.oplus.nearx.net

import java.net.HttpURLConnection

internal class SendRequestContentLength(private val connection: HttpURLConnection) : () -> Long {
    override fun invoke(): Long = connection.contentLength.toLong()
}

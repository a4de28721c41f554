/*
 * Adds byte progress reporting, which ResponseProgressBody calls while reading a response.
 */
package com.nearme.note.skin.protocol

interface IHttpTransferListener<T> : IHttpListener<T> {
    fun onProgress(bytesRead: Long, contentLength: Long)
}

package com.oplus.note.protocol

/**
 * An interface for receiving the result of a request.
 */
interface RequestCallback<T> {

    /**
     * Progress information callback of the request.
     */
    fun onProgress(written: Long, total: Long)

    /**
     * Called on success
     */
    fun onSuccess(data: T)

    /**
     * Called on failure
     */
    fun onFailure(e: Exception?)

}

/*
 * Callback for a request result, with separate exception and assertion-error failures.
 */
package com.nearme.note.skin.protocol

interface IHttpListener<in T> {
    fun onSuccess(t: T)
    fun onFailure(e: Exception)
    fun onFailure(e: AssertionError)
}

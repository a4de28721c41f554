/*
 * Single-method callback that hands its implementer a non-null String named json.
 */
package com.oplus.notes.webviewcoverpaint.container.api

interface StringCallback {
    fun onResult(json: String)
}

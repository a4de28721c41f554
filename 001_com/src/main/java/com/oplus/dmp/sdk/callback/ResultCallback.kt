/*
 * Interface for receiving a response code, an id and a result Bundle.
 */
package com.oplus.dmp.sdk.callback

import android.os.Bundle

interface ResultCallback {
    fun onResult(responseCode: Int, id: String, data: Bundle)
}

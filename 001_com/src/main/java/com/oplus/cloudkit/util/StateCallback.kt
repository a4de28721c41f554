/*
 * Callback interface that reports a new integer state to its listener.
 */
package com.oplus.cloudkit.util

interface StateCallback {

    fun onStateChanged(state: Int)
}

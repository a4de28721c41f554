/*
 * Single argument-free callback method that signals something was triggered.
 */
package com.oplus.notes.webviewcoverpaint.container.api

interface TriggerCallback {
    fun onTriggered()
}

// Stand-in for the cloud config SDK's handler of an unexpected config exception (outside SDK, not in the tree):
// it is handed the message and the exception.
package com.heytap.nearx.tangramconfig.api

interface ExceptionHandler {
    fun onUnexpectedException(msg: String, throwable: Throwable)
}

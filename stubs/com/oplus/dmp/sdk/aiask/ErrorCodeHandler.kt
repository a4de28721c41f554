// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.aiask.ErrorCodeHandler, missing from the tree: one link of a chain that handles AI ask error codes.
package com.oplus.dmp.sdk.aiask

interface ErrorCodeHandler {
    /** Whether this handler or a later one in the chain took the code. */
    fun handleErrorCode(errorCode: Int): Boolean

    /** Sets the next handler and returns it. */
    fun setNext(next: ErrorCodeHandler): ErrorCodeHandler
}

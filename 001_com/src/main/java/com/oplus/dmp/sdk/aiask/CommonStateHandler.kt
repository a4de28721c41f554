/*
 * Implements a chain of error-code handlers: each one claims the codes in its set, runs its
 * callback and returns true, or else forwards the code to its successor. The chain returns false
 * once it runs out of handlers. makeHandlerChain links the given handlers in argument order and
 * returns the first.
 */
package com.oplus.dmp.sdk.aiask

open class CommonStateHandler(
        private val errorCodeMap: Set<Int>,
        private val handle: (Int) -> Unit,
        private var next: ErrorCodeHandler? = null
) : ErrorCodeHandler {
    override fun handleErrorCode(errorCode: Int): Boolean {
        if (errorCodeMap.contains(errorCode)) {
            handle(errorCode)
            return true
        }
        // With no successor, an unclaimed code returns false.
        return next?.handleErrorCode(errorCode) ?: false
    }

    override fun setNext(next: ErrorCodeHandler): ErrorCodeHandler {
        this.next = next
        // Returns the successor rather than this, so then calls read left to right along the
        // chain.
        return next
    }

    companion object {
        fun ErrorCodeHandler.then(next: ErrorCodeHandler): ErrorCodeHandler {
            return setNext(next)
        }

        fun makeHandlerChain(vararg handler: ErrorCodeHandler): ErrorCodeHandler {
            // At least one handler is required; an empty call fails here with an index error.
            val chainHead = handler[0]
            var current: ErrorCodeHandler = chainHead

            (1 until handler.size).forEach {
                // For handlers A, B, C this sets A.next to B, then B.next to C, and the function
                // returns A.
                current = current.then(handler[it])
            }
            return chainHead
        }
    }
}

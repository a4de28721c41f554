/*
 * Acts as a completion callback that receives a result and an optional throwable.
 */
package com.oplus.aisubsystem.sdk.common.tasks

import java.util.concurrent.TimeoutException

/**
 * 出现异常时抛出异常
 */
internal class ErrorRethrowHandler : (Void?, Throwable?) -> Unit {
    override fun invoke(res: Void?, ex: Throwable?) {
        // Null or non-Exception throwables match no branch, so the call returns normally.
        when (ex) {
            is Exception -> throw NullPointerException()
            is TimeoutException -> throw NullPointerException()
        }
    }
}

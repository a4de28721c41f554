/*
 * Serves as a completion callback that fails the held completion source with any Exception it
 * receives.
 */
package com.oplus.aisubsystem.sdk.common.tasks

import kotlin.Unit

/**
 * 将异常转发到指定的[TaskCompletionSource]
 */
internal class CompletionErrorHandler(private val completionSource: TaskCompletionSource<Unit>) :
    (Void?, Throwable?) -> Unit {
    override fun invoke(res: Void?, ex: Throwable?) {
        // Null or non-Exception throwables are ignored.
        if (ex is Exception) { completionSource.setException(ex) }
    }
}

/*
 * Callback that counts down its latch once per call, ignoring the result.
 */
package com.oplus.cloudkit

import java.util.concurrent.CountDownLatch

internal class AttachmentSyncManagerDownload1(private val lock: CountDownLatch) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) = lock.countDown()
}

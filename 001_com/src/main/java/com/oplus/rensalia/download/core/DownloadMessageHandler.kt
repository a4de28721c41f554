/*
 * Routes messages for an AIDownloadImpl: a connect timeout fails the download only while the
 * owner's connect guard is still pending, and code 101 asks the owner to retry.
 */
package com.oplus.rensalia.download.core

import android.os.Handler
import android.os.Message
import com.oplus.rensalia.core.utils.LogUtils2

class DownloadMessageHandler(private val owner: AIDownloadImpl) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // connect timeout
            100 -> {
                // The pending check makes a late timeout a no-op once the guard has left that
                // state.
                owner.connectGuard.run {
                    if (isPending()) {
                        LogUtils2.info("AIDownloadImpl", "handleConnectTimeout")
                        setState(0)
                        owner.notifyFailure(126)
                    }
                }
            }

            101 -> {
                owner.onRetry()
            }

            else -> {
                LogUtils2.warn("AIDownloadImpl", "handleMessage no usable msg for ${msg.what}")
            }
        }

        // Returning true marks every message as handled, including unknown codes, so the Handler's
        // own handleMessage is not called.
        return true
    }
}

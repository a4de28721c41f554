// Stand-in for the AI unit SDK's download client com.oplus.rensalia.download.core.AIDownloadImpl (not in the tree),
// written from its callers DownloadMessageHandler (the connect timeout and retry messages) and SafeSwitchingRunnable
// (the service's disconnect): the connection to the AI download service and its state. That service is not on this
// host and nothing creates a client here (AiDownloadApi ends each download at once), so no binding is made; a
// client's failures and a retry, which finds no service either, reach its listener as failures.
package com.oplus.rensalia.download.core

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.garberex.appcompat.bottomfloatingtoolbar.SafeSwitchingRunnable
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class AIDownloadImpl(val context: Context?, private val listener: DownloadListener?) {
    /** Guards the binder and the service while the connection changes. */
    val lock: ReadWriteLock = ReentrantReadWriteLock()

    /** The download service's interface while connected. */
    var remoteService: Any? = null

    /** Pending from a bind request until the service connects or the connect timeout (message 100) fires. */
    val connectGuard = ConnectGuard()

    val serviceConnection = AIDownloadConnection()

    /** The timer and retry messages, handled by [DownloadMessageHandler]. */
    val handler = Handler(Looper.getMainLooper(), DownloadMessageHandler(this))

    /** The last state the client reported (127: the service went away). */
    var state = 0
        private set

    fun updateState(state: Int) {
        LogUtils2.info(TAG, "updateState $state")
        this.state = state
    }

    fun notifyFailure(errorCode: Int) {
        LogUtils2.warn(TAG, "notifyFailure $errorCode")
        listener?.onFail(errorCode)
    }

    /** A retry (message 101): the download service is still not there, so the retry fails. */
    fun onRetry() {
        notifyFailure(ErrorCode.kErrorInvalidServiceState.value())
    }

    class ConnectGuard {
        @Volatile
        private var state = 0

        fun isPending(): Boolean = state == 1

        fun setState(state: Int) {
            this.state = state
        }
    }

    /** The binding to the download service; its loss, by disconnect or death, releases the connection. */
    inner class AIDownloadConnection : ServiceConnection, IBinder.DeathRecipient {
        var binder: IBinder? = null
        var state = 0

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            binder = service
            state = 1
            connectGuard.setState(0)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            SafeSwitchingRunnable(this@AIDownloadImpl, this, 2).run()
        }

        override fun binderDied() {
            handler.post(SafeSwitchingRunnable(this@AIDownloadImpl, this, 2))
        }
    }

    companion object {
        private const val TAG = "AIDownloadImpl"
    }
}

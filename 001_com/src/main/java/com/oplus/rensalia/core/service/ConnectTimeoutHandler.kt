/*
 * Handles Handler messages for the service manager's connect timeout: on message 100, a manager
 * still CONNECTING is moved to DISCONNECT and told of a timeout error.
 */
package com.oplus.rensalia.core.service

import android.os.Handler
import android.os.Message
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2

class ConnectTimeoutHandler(val manager: ServiceManager): Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when(msg.what){
            // connect timeout check
            100 -> {
                // Only the state check runs under the manager's lock
                val isConnecting = synchronized(this.manager) {
                    this.manager.connectState == ServiceManager.ConnectState.CONNECTING
                }
                // The lock is already released here, so the state can change between this check
                // and the update below.
                if (isConnecting) {
                    LogUtils2.info("ServiceManager", "handleConnectTimeout")
                    this.manager.updateConnectState(ServiceManager.ConnectState.DISCONNECT)
                    this.manager.notifyError(ErrorCode.kErrorTimeOut.value())
                }
            }
            else -> LogUtils2.warn("ServiceManager", "handleMessage no usable msg for ${msg.what}")
        }
        // Every message, known or not, is reported as handled.
        return true
    }
}

/*
 * A service that, from onCreate until onDestroy, listens for the "com.ixlalor.btn_asr_stop"
 * broadcast and forwards it to c.i with the receiving context and 1. Binding returns an empty
 * binder.
 */
package com.oplus.note.speech.azure.notification

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder
import com.oplus.note.logger.NoteLoggers
import com.oplus.nearx.track.internal.autoevent.c

class AzureNotificationForegroundService : Service() {

    /**
     * ServiceBinder declares no members, so a bound client gets a connection but no methods to
     * call.
     */
    val localBinder = ServiceBinder()
    val stopReceiver = ASRRecordBroadcastReceiver()

    override fun onBind(intent: Intent?): IBinder = localBinder

    override fun onCreate() {
        super.onCreate()
        // The receiver is registered here and unregistered in onDestroy, so it only hears the
        // broadcast while the service exists.
        registerReceiver(stopReceiver, IntentFilter("com.ixlalor.btn_asr_stop"))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(stopReceiver)
    }

    /***
     * 广播监听
     * 处理停止ASR的广播
     */
    inner class ASRRecordBroadcastReceiver : BroadcastReceiver() {
        /**
         * Only the "com.ixlalor.btn_asr_stop" action is handled; a null intent or any other action
         * is logged and ignored.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            // The action is logged before filtering, so ignored broadcasts still appear in the
            // log.
            NoteLoggers.untitledLogger.debug(TAG, "onReceive, action is ${intent?.action}")
            intent?.apply {
                when (action) {
                    "com.ixlalor.btn_asr_stop" -> c.i(context, 1)
                    else -> {}
                }
            }
        }
    }

    inner class ServiceBinder : Binder() {

    }

    companion object {
        private const val TAG = "AzureNotificationForegroundService"
    }
}

/*
 * Runs one of four deferred actions chosen by kind, casting first and second to the types that
 * action needs. Kind 2 tears down a download service connection. Under the download component's
 * write lock it unlinks the death recipient, unbinds the service, and clears the binder, remote
 * service and connection state. It reports a new state once the lock is released.
 */
package com.garberex.appcompat.bottomfloatingtoolbar

import android.content.Context
import android.os.IBinder
import android.view.View

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.download.core.AIDownloadImpl
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.SettingPopupWindowWrapper

import java.util.concurrent.locks.ReadWriteLock

class SafeSwitchingRunnable(public val first: Any, public val second: Any, public val kind: Int) : Runnable {
   public override fun run() {
      when (this.kind) {
         0 -> ItemViewAnimatorImpl.runQueuedAction(this.first as ItemViewAnimatorImpl, this.second as Runnable)
         1 -> (this.first as CloudSwitchReportManager).reportImpl(this.second as CloudSwitchState)
         2 -> {
            val downloadImpl: AIDownloadImpl = this.first as AIDownloadImpl
            val connection: AIDownloadImpl.AIDownloadConnection = this.second as AIDownloadImpl.AIDownloadConnection
            LogUtils2.log("AIDownloadImpl", "onServiceDisconnected")
            val lock: ReadWriteLock = downloadImpl.lock
            lock.writeLock().lock()

            // Release the binder and the service binding while holding the write lock
            try {
               // Each runCatching swallows any exception, so a failed unlink or unbind still lets
               // the fields below be cleared.
               runCatching {
                  val binder: IBinder? = connection.binder
                  binder?.unlinkToDeath(connection, 0)
               }
               // Unbinding is skipped when no binder was held.
               if (connection.binder != null) {
                  runCatching {
                     val context: Context? = downloadImpl.context
                     context?.unbindService(downloadImpl.serviceConnection)
                  }
               }
               connection.binder = null
               downloadImpl.remoteService = null
               connection.state = 0
            } finally {
               lock.writeLock().unlock()
            }

            // This call comes after the finally block, so the state update runs outside the write
            // lock.
            downloadImpl.updateState(127)
         }
         else -> SettingPopupWindowWrapper.forceUpdatePopupWindow(
            this.first as SettingPopupWindowWrapper,
            this.second as View
         )
      }
   }
}

/*
 * Runs an offline summary retry for one note by promoting itself to the foreground, binding to the
 * assistant package and driving its retry binder. A start with type 1 reads the retry bundle into
 * the fields and binds. It also launches a two-second watchdog. The connection cancels that
 * watchdog, then asks the binder pool for the retry binder, registers a listener and starts the
 * retry with the stored bundle. A start with type 2 asks that binder to stop. Every exit goes
 * through stopService, which revokes the URI grants taken from the bundle before stopping.
 */
package com.nearme.note.thirdlog.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.nearme.note.db.NoteExternalCallPresenter
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.getString
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.summary.IRetrySummaryBinder
import com.oplus.summary.ISummaryBinderPool
import com.oplus.summary.ISummaryBinderPoolCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoteOffLineRetryService : Service() {
    /**
     * Kept as one instance so the object passed to bindService is the same one later passed to
     * unbindService.
     */
    private val mRetryServiceConnection = RetryServiceConnection(service = this)

    /**
     * These fields are filled by handleStartCommand from the bundle and read later by the
     * connection, the watchdog and stopService.
     */
    private var noteId: String? = null
    /**
     * Stays null until a connection yields the retry binder, and is cleared again on disconnect; a
     * type 2 start checks it.
     */
    private var retryApiImpl: IRetrySummaryBinder? = null
    private var retryListener: SummaryRetryListenerApiImpl? = null
    private var retryBundle: Bundle? = null
    private var audioUri: String? = null
    private var lrcUri: String? = null
    private var contentUri: String? = null
    private var autoStopJob: Job? = null

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onBind")
        return null
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // A missing extra gives -1, which falls to the else branch and just stops the service.
            val startType = IntentParamsUtil.getIntExtra(intent, "start_type", -1)
            when (startType) {
                1 -> {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "type  here 1")
                    // The bind work runs only if going foreground succeeds; on failure it is
                    // skipped, yet the watchdog below is still armed.
                    startForegroundNotification { handleStartCommand(this, intent) }
                    // 开线程开始计时，如果超过两秒当前方法还没执行完毕，则判定AA挂了，执行异常方法。
                    autoStopJob?.cancel()
                    // The job lives in GlobalScope, not the service, so only this cancel or the
                    // one in onServiceConnected stops it.
                    autoStopJob = GlobalScope.launch(Dispatchers.IO) {
                        delay(TIME_OUT)
                        withContext(Dispatchers.Main) {
                            ToastUtils2.showToastWithRes(
                                this@NoteOffLineRetryService,
                                0,
                                R.string.service_exception_try_again_later
                            )
                            resetStatusWithUnbind(noteId)
                            stopService()
                            // Status 6 is reported only when a note id was read; with a null id
                            // the block returns here, after the service is already stopped.
                            ThirdLogNoteManager.getInstance().onOffLineStatusChanged(
                                noteId
                                    ?: return@withContext, 6
                            )
                        }
                    }
                }

                2 -> {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "type  here 2")
                    // A null binder means no connection has delivered the retry binder, so the
                    // user is told to retry and the service still stops.
                    if (retryApiImpl == null) {
                        ToastUtils2.showToastWithRes(
                            this,
                            0,
                            R.string.service_exception_try_again_later
                        )
                    }
                    retryApiImpl?.stopRetrySummary()
                    stopService()
                }

                else -> stopService()
            }
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onStartCommand type: $startType")
        }

        // The system will not recreate the service after killing it; a null intent does nothing
        // but return this.
        return START_NOT_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun startForegroundNotification(onSuccess: () -> Unit) {
        try {
            val builder: Notification
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val mNoteChannel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            manager.createNotificationChannel(mNoteChannel)
            builder = NotificationCompat.Builder(this, CHANNEL_ID).build()
            // Uses notification id 1 with the data-sync type and an empty notification from the
            // channel above.
            startForeground(1, builder, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            onSuccess()
        } catch (t: Throwable) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "startForegroundNotification Error：" + t.message)
        }
    }

    private class RetryServiceConnection(private val service: NoteOffLineRetryService) : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onServiceConnected $name,$binder")
            // The watchdog is cancelled on arrival, before any of the steps below can fail.
            service.autoStopJob?.cancel()
            try {
                val binderPool = ISummaryBinderPool.Stub.asInterface(binder)
                // Asks the remote pool with this app's package name, the "retry" code and a no-op
                // callback.
                val retryBinder = binderPool.queryBinder(
                    service.packageName,
                    SummaryBinderPoolApiImpl.BINDER_CODE,
                    ISummaryBinderPoolCallback.Default(),
                )
                // asInterface of a null binder returns null, and the safe calls below then skip
                // registering and starting.
                service.retryApiImpl = IRetrySummaryBinder.Stub.asInterface(retryBinder)
                service.retryListener = SummaryRetryListenerApiImpl().apply {
                    noteId = service.noteId
                    // The listener gets unBind as its block, so running it unbinds and stops this
                    // service.
                    block = { service.unBind() }
                }

                // Registering before starting puts the listener in place before the retry begins.
                service.retryApiImpl?.registerSummaryListener(service.retryListener)
                service.retryApiImpl?.startRetrySummary(service.retryBundle)
                // Checked after the calls because they were already skipped on null; here the
                // connection is dropped and the service stopped.
                if (retryBinder == null || service.retryApiImpl == null) {
                    service.unBind()
                }

                NoteLoggers.defaultLogger.log(
                    3,
                    TAG,
                    "onServiceConnected  pool:$binderPool, binder:$retryBinder,retry:${service.retryApiImpl}"
                )
            } catch (t: Throwable) {
                // Any failure, including one from a remote call, is only logged here.
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onServiceConnected err: ${t.message}")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onServiceDisconnected")
            // Clearing the binder makes a later type 2 start show the retry-later toast.
            service.retryApiImpl?.unRegisterSummaryListener(service.retryListener)
            service.retryApiImpl = null
            service.stopService()
        }
    }

    private fun resetStatusWithUnbind(noteId: String?) {
        // Marks the note as unbound in the manager's map; a null id leaves the map unchanged.
        ThirdLogNoteManager.getInstance().bindSuccess[noteId ?: return] = false
    }

    fun stopService() {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "stop foreGround")
        // Each URI taken from the bundle gets its permission revoked; unset ones are skipped.
        audioUri?.let { NoteExternalCallPresenter.revokeUriPermission(this, Uri.parse(it)) }
        lrcUri?.let { NoteExternalCallPresenter.revokeUriPermission(this, Uri.parse(it)) }
        contentUri?.let { NoteExternalCallPresenter.revokeUriPermission(this, Uri.parse(it)) }
        // STOP_FOREGROUND_DETACH leaves the notification shown after the service leaves the
        // foreground.
        stopForeground(STOP_FOREGROUND_DETACH)
        stopSelf()
    }

    private fun unBind() {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "unBind")
        try {
            // unbindService throws when this connection is not bound; that is caught below, and
            // stopService is then not reached.
            unbindService(mRetryServiceConnection)
            stopService()
        } catch (t: Throwable) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "err: ${t.message}")
        }
    }

    companion object {
        private const val TAG = "NoteOffLineRetryService"

        const val CHANNEL_ID = "NoteCollectReceiveProcess"

        /**
         * Watchdog delay in milliseconds: a connection must arrive within 2000 ms or the service
         * gives up.
         */
        private const val TIME_OUT = 2000L
        const val ACTION = "action.oplus.accessibilityassistant.service.summary.retry"
        const val ASS_PACKAGE = "com.coloros.accessibilityassistant"
        const val BINDER_CODE = "retry"
        const val NOTE_SUPPORT_STOP = false

        /** The foreground start's work (ServiceActionRunnable): reads the retry bundle and binds the retry service. */
        @JvmStatic
        fun handleStartCommand(service: NoteOffLineRetryService, intent: Intent) {
            with(service) {
                // Stored first because the connection forwards this bundle to startRetrySummary.
                retryBundle = IntentParamsUtil.getBundleExtra(intent, "key_bundle")
                // Each read returns when the bundle is missing, so a start
                // without "key_bundle" never binds and leaves only the watchdog to stop
                // the service.
                noteId = getString("note_id", retryBundle ?: return, null)
                audioUri = getString("audioUri", retryBundle ?: return, null)
                lrcUri = getString("lrcUri", retryBundle ?: return, null)
                contentUri = getString(
                    "summaryContentUri",
                    retryBundle ?: return,
                    null
                )
                val bindIntent = Intent().apply {
                    action = ACTION
                    // The explicit package is needed because bindService rejects an intent that
                    // names only an action.
                    setPackage(ASS_PACKAGE)
                }
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "bind Service")
                // BIND_AUTO_CREATE starts the remote service if it is not running. The boolean
                // result is ignored, so a failed bind is handled only by the watchdog.
                bindService(
                    bindIntent, mRetryServiceConnection,
                    BIND_AUTO_CREATE or BIND_IMPORTANT
                )
            }
        }
    }
}

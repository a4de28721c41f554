/*
 * Runs as a foreground service that takes a content URI from one permitted caller, loads the note
 * files behind it and parses and saves each file concurrently. onCreate registers a
 * high-importance notification channel and enters the foreground before any request is handled.
 * onStartCommand resolves the caller's package from the intent's uid and compares its signature
 * digest with a fixed constant, stopping at once on a mismatch. Accepted requests run in an IO
 * coroutine scope kept in serviceScope, which onDestroy cancels, and every accepted request ends
 * with stopSelf(startId).
 */
package com.oplus.migrate.backuprestore.plugin.third

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.facebook.rebound.describeCoroutine
import com.nearme.note.MyApplication
import com.ixlalor.note.R
import com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wire.FileAnalyze
import com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wire.SignatureChecker
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.adapter.IntentAdapter
import com.oplus.richtext.editor.utils.OplusTrackReporter
import java.io.IOException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Foreground service that parses the note files shared by the verified caller app and saves them.
 */
class HtmlAnalyzeService : Service() {

    companion object {
        private const val TAG = "HtmlAnalyzeService"
        const val NOTIFICATION_CHANNEL_ID = "NoteCollectReceiveProcess"
        const val CALL_PACKAGE_NAME = "com.pangu.itools"
        const val CALL_PACKAGE_SIGNATURE =
            "59:4B:C8:9A:A3:45:87:3E:A6:EA:C3:3D:E4:CC:09:7C:39:AD:10:5A:E9:6F:FF:5F:1B:64:65:15:90:9D:AD:96"

        const val CODE_IO_EXCEPTION = 1001
        const val CODE_EMPTY_NOTE_CONTENT = 1002
    }

    /**
     * Created by each accepted start request and cancelled in onDestroy; it stays null if no
     * request passed the signature check, so the cancel is skipped.
     */
    private var serviceScope: CoroutineScope? = null

    /**
     * A null intent, an unknown uid, no packages for the uid or any exception caught by
     * runCatching all give null, which onStartCommand treats as a rejected caller.
     */
    private fun findCallingPackage(intent: Intent?): String? {
        return kotlin.runCatching {
            if (intent == null) return null
            val uid = IntentAdapter.getCallingUid(intent) ?: return null
            val matchedPackages = packageManager.getPackagesForUid(uid) ?: return null
            // One uid can map to several packages, so the expected package wins when present;
            // otherwise the first listed one is used.
            val callingPkg = matchedPackages.find { it == CALL_PACKAGE_NAME } ?: matchedPackages.getOrNull(0)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "findCallingPackage: $callingPkg")
            callingPkg
        }.getOrNull()
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreate#")

        val notificationManager =
            MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(
            NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                MyApplication.getAppContext().getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )
        )
        val notification = Notification.Builder(applicationContext, NOTIFICATION_CHANNEL_ID).build()
        // The notification is built for the channel created just above, so that channel must be
        // registered first.
        startForeground(1, notification)
    }

    @SuppressLint("EnableInCoroutineReporter")
    override fun onDestroy() {
        super.onDestroy()
        serviceScope?.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val callingPkg = findCallingPackage(intent)
        // A null package fails this check too, so nothing is launched for a caller that cannot be
        // resolved.
        if (callingPkg == null || CALL_PACKAGE_SIGNATURE != SignatureChecker.getAppSignatures(application, callingPkg)) {
            NoteLoggers.untitledLogger.debug(
                TAG, "Error in onStartCommand Signature validate fail. calling from $callingPkg"
            )
            OplusTrackReporter.trackMoverParseFail(
                MyApplication.getAppContext(),
                "apple",
                null,
                null,
                null,
                null,
                CODE_IO_EXCEPTION.toString(),
                "Error in onStartCommand",
            )

            stopSelf(startId)
            return START_NOT_STICKY
        }
        // SupervisorJob keeps one failed child from cancelling the others, and the handler logs
        // uncaught exceptions.
        serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { ctx, ex ->
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, ctx.describeCoroutine().message, ex)
        })
        serviceScope?.launch {
            try {
                val uri = intent?.data
                if (uri == null) {
                    return@launch
                }
                NoteLoggers.untitledLogger.debug(TAG, "onStartCommand# uri = $uri")

                val fileAnalyze = FileAnalyze()
                val noteFiles = fileAnalyze.loadData(MyApplication.getAppContext(), uri)
                // A null result from loadData ends the request quietly; the finally block still
                // stops the service.
                if (noteFiles == null) {
                    return@launch
                }
                // Parse every file in its own child coroutine, then wait for all of them
                supervisorScope {
                    noteFiles.map {
                        launch(CoroutineName(it)) {
                            fileAnalyze.analyzeHtmlAndSave(it)
                        }
                    }.forEach { it.join() }
                }
            } catch (e: IOException) {
                // Only an IOException that reaches this coroutine is reported here; failures of
                // single files inside supervisorScope go to the scope's exception handler.
                OplusTrackReporter.trackMoverParseFail(
                    MyApplication.getAppContext(),
                    "apple",
                    null,
                    null,
                    null,
                    "wire",
                    CODE_IO_EXCEPTION.toString(),
                    "Error in onStartCommand",
                )
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "Error in onStartCommand", e)
            } finally {
                NoteLoggers.untitledLogger.debug(TAG, "end HtmlAnalyzeService ")
                // Because stopSelf is given this startId, the service keeps running if a newer
                // start request has arrived in the meantime.
                stopSelf(startId)
            }
        }

        // The method returns before the coroutine finishes; START_NOT_STICKY stops the system from
        // restarting the service after it is killed.
        return START_NOT_STICKY
    }
}

/*
 * Runs one app's tracking work one message at a time on its own HandlerThread. Callers post
 * Messages through sendMessage or sendMessageDelayed, which hold lock and drop a message when one
 * with the same what code is already queued. WorkerHandler then runs each message on that thread
 * and maps its code to a TrackUploadManager call (space check, bean save, timing or hash upload)
 * or to a configManager notifyUpdate. Messages must carry the app id in arg1 and a network or
 * config type in arg2.
 */
package com.oplus.nearx.track.internal.upload.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.logger

/**
 * Runs the upload work of one app on its own handler thread.
 */
internal class UploadWorker(private val appId: Long, trackUploadManager: TrackUploadManager) {

    /**
     * The thread is named WORK_THREAD + "." + appId, for example "...Worker.42" for appId 42, and
     * is given priority 5. It is started before its looper is read, because a HandlerThread that
     * is not running hands out no looper.
     */
    private val handler: WorkerHandler = WorkerHandler(HandlerThread(WORK_THREAD + '.' + appId, 5).let { thread ->
        thread.start()
        thread.looper
    }, trackUploadManager)

    fun sendMessage(message: Message) {
        synchronized(lock) {
            if (handler == null) {
                logger.w(TAG, "Dead worker dropping a message: " + message.what)
            } else {
                // Any code except MSG_WRITE_TIMING_DATA is skipped when it is already pending. For
                // example, a second MSG_CHECK_SPACE (400) is dropped silently while the first one
                // waits. Each write message carries its own TrackBean in obj, so every write
                // message is queued.
                if (message.what == MSG_WRITE_TIMING_DATA || !handler.hasMessages(message.what)) {
                    logger.d(TAG, "appId=[$appId] send immediately messageId=[${message.what}]---current thread[${Thread.currentThread()}]")
                    handler.sendMessage(message)
                }
            }
        }
    }

    fun sendMessageDelayed(message: Message, delayMillis: Long) {
        synchronized(lock) {
            if (handler == null) {
                logger.w(TAG, "Dead worker dropping a message: " + message.what)
            } else {
                // Delayed posts make no exception for write messages: a duplicate code is dropped
                // with a warning, and the message already queued keeps its original delay.
                if (!handler.hasMessages(message.what)) {
                    logger.d(TAG, "appId=[$appId] delay ${delayMillis}ms send messageId=[${message.what}]---current thread[${Thread.currentThread()}]")
                    handler.sendMessageDelayed(message, delayMillis)
                } else {
                    logger.w(TAG, "appId=[$appId] mHandler has Messages what: " + message.what)
                }
            }
        }
    }


    private class WorkerHandler(looper: Looper, private val trackUploadManager: TrackUploadManager) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            try {
                // The app id comes from the message rather than from the worker's appId field, so
                // callers must put it in arg1 for logging and for the ContextManager lookup.
                val appId = msg.arg1.toLong()
                val netWorkType = msg.arg2
                logger.d(TAG, "appId[$appId] do upload messageId=[${msg.what}]")
                when (msg.what) {
                    MSG_CHECK_SPACE -> trackUploadManager.checkSpace()

                    MSG_WRITE_TIMING_DATA -> trackUploadManager.saveTrackBean(msg.obj as TrackBean)

                    // All four timing codes lead to the same timing upload on the network type in
                    // arg2. Duplicates are checked per code, so two different timing codes can
                    // both be pending and cause two uploads.
                    MSG_UPDATE_TIMING_CONFIG, MSG_UPDATE_TIMING_CONFIG_REALTIME, MSG_UPDATE_DATABASE_SIZE_UPLOAD_TIMING, MSG_TIMING_CONFIG_REALTIME -> trackUploadManager.upload(UploadType.TIMING.value(), netWorkType)

                    MSG_UPDATE_HASH_CONFIG, MSG_UPDATE_HASH_CONFIG_REALTIME, MSG_UPDATE_DATABASE_SIZE_UPLOAD_HASH, MSG_HASH_CONFIG_REALTIME -> trackUploadManager.upload(UploadType.HASH.value(), netWorkType)

                    // In this case arg2 is read as the config type passed to notifyUpdate, and obj
                    // must be the journal id String.
                    MSG_UPDATE_STRATEGY_SCHEDULED -> {
                        val journalId = msg.obj as String
                        val type = msg.arg2
                        logger.d(TAG, "do delay notifyUpdate($journalId, $type)")
                        ContextManager.getTrack(appId).configManager.notifyUpdate(type, journalId)
                    }
                    // Handled in the same way as MSG_UPDATE_STRATEGY_SCHEDULED: journal id from
                    // obj, type from arg2.
                    MSG_UPLOAD_DELAY -> {
                        val journalId = msg.obj as String
                        val type = msg.arg2
                        logger.d(TAG, "do delay notifyUpdate($journalId, $type)")
                        ContextManager.getTrack(appId).configManager.notifyUpdate(type, journalId)
                    }
                    else -> logger.w(TAG, "Unexpected message received by TrackData worker: $msg")
                }
            } catch (e: RuntimeException) {
                // A RuntimeException, such as a ClassCastException from a wrong obj, is logged and
                // swallowed so the looper keeps serving later messages.
                logger.w(TAG, "Worker throw an unhandled exception", e)

            }
        }
    }


    companion object {

        private val TAG = "Worker"

        private const val WORK_THREAD = "com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker"

        const val MSG_WRITE_TIMING_DATA = 10
        const val MSG_CHECK_SPACE = 400
        const val MSG_UPDATE_STRATEGY_SCHEDULED = 1281
        const val MSG_UPLOAD_DELAY = 50351

        /**
         * Timing codes 100–111 and hash codes 300–311 only pick the upload type. Which code is
         * used matters only for the duplicate check.
         */
        const val MSG_UPDATE_TIMING_CONFIG = 100
        const val MSG_UPDATE_TIMING_CONFIG_REALTIME = 101
        const val MSG_UPDATE_DATABASE_SIZE_UPLOAD_TIMING = 110
        const val MSG_TIMING_CONFIG_REALTIME = 111

        const val MSG_UPDATE_HASH_CONFIG = 300
        const val MSG_UPDATE_HASH_CONFIG_REALTIME = 301
        const val MSG_UPDATE_DATABASE_SIZE_UPLOAD_HASH = 310
        const val MSG_HASH_CONFIG_REALTIME = 311
    }

    /**
     * Held around each hasMessages check and its send, so two callers cannot both see no pending
     * message and then both enqueue the same code.
     */
    val lock: Any = Any()
}

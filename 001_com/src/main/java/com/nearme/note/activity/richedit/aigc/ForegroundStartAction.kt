package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.nearme.note.paint.coverdoodle.ToolKitPopupWindow
import com.oplus.cloudkit.RichNoteSyncManager
import com.oplus.cloudkit.SyncManager
import com.oplus.compat.api.SystemPropertyCompat
import com.oplus.compat.core.Registry2
import com.oplus.note.NoteFileProvider
import com.oplus.note.downloader.core.DownloadPriority
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.downloader.core.SkinThreadFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OsdkFlagProxy
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue

/**
 * Groups several lazy initializers; [type] selects which one runs.
 */
class ForegroundStartAction(val type: Int) : () -> Any? {

    /**
     * Types outside 0 to 6 fall to the SystemPropertyCompat lookup, which yields null when the provider is
     * absent.
     */
    override fun invoke(): Any? {
        return when (type) {
            0 -> AIGCTextResultParser.highLightRegexInitializer()
            1 -> NoteFileProvider.getExportDocAgent()
            2 -> ToolKitPopupWindow.PopToolkitBuilder.clickInitializer()
            3 -> {
                // Merger and listener are attached before the manager is returned.
                val syncManager = RichNoteSyncManager()
                syncManager.callback4 = SyncManager.richNoteTracker.value
                syncManager.syncCallback = SyncManager.SpeechTask()
                syncManager
            }
            4 -> {
                NoteLoggers.basic.log(Log.DEBUG, "AudioPlayNotificationService", "startForegroundNotification success")
                Unit
            }
            5 -> {
                // Single worker thread draining a prioritized task queue.
                val queue = PriorityBlockingQueue<Pair<DownloadPriority, () -> Unit>>(6) { a, b ->
                    a.first.ordinal - b.first.ordinal
                }
                val service = Executors.newSingleThreadExecutor(SkinThreadFactory())
                // The same queue instance goes to the submitted task and to the PriorityExecutor.
                service.execute {
                    while (true) {
                        queue.take().second.invoke()
                    }
                }
                NoteDownloader.PriorityExecutor(service, queue)
            }
            6 -> OsdkFlagProxy.createActivityManager()
            else -> Registry2.getInvoker(SystemPropertyCompat::class.java)?.invoke()
        }
    }
}

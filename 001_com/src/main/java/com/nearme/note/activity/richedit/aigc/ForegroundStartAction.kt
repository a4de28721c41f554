package com.nearme.note.activity.richedit.aigc

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.paint.coverdoodle.ToolKitPopupWindow
import com.oplus.cloudkit.RichNoteSyncManager
import com.oplus.cloudkit.SyncManager
import com.oplus.compat.api.impl.SystemCompat
import com.oplus.compat.core.CompatProvider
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
     * Types outside 0 to 6 fall to the SystemCompat lookup, which yields null when the provider is
     * absent.
     */
    override fun invoke(): Any? {
        return when (type) {
            0 -> AIGCTextResultParser.highLightRegexInitializer()
            1 -> WVNoteViewEditFragment.docExportFactoryInitializer()
            2 -> ToolKitPopupWindow.PopToolkitBuilder.clickInitializer()
            3 -> {
                // Merger and listener are attached before the manager is returned.
                val syncManager = RichNoteSyncManager(0)
                syncManager.setMergerHelper(SyncManager.richNoteMerger)
                syncManager.setListener(SyncManager.SpeechFinishListener())
                syncManager
            }
            4 -> {
                NoteLoggers.basic.log(3, "AudioPlayNotificationService", "startForegroundNotification success")
                Unit
            }
            5 -> {
                // Single worker thread draining a prioritized task queue.
                val queue = PriorityBlockingQueue(6, androidx.core.text.util.a_2(1))
                val service = Executors.newSingleThreadExecutor(SkinThreadFactory())
                // The same queue instance goes to the submitted task and to DownloadExecutor.
                service.execute(androidx.appcompat.widget.t(queue, 11))
                NoteDownloader.DownloadExecutor(service, queue)
            }
            6 -> OsdkFlagProxy.totalChangedValueLambda()
            else -> CompatProvider.obtain(SystemCompat::class.java)?.get() as SystemCompat?
        }
    }
}

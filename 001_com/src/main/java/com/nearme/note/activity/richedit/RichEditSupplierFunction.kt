package com.nearme.note.activity.richedit

import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.aigc.AIGCTextResultParser
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.oplus.cloud.sync.note.NoteSyncViewModel
import com.oplus.cloudkit.NoteSyncModule
import com.oplus.cloudkit.SyncManager.StatusReportListenerG
import com.oplus.cloudkit.SyncModule
import com.oplus.note.osdk.proxy.OsBuildProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Supplier that returns one of several values chosen by [index].
 */
class RichEditSupplierFunction(val index: Int) : () -> Any? {

    /**
     * Each call builds a new value; nothing is cached here, so index 5 and index 6 give a fresh
     * object on every invoke.
     */
    override fun invoke(): Any? {
        return when (index) {
            0 -> SplitScreenWatcher.createWatcherState()
            1 -> AIGCTextResultParser.createResultPattern()
            2 -> WVNoteViewEditFragment.createEditorConfig()
            3 -> ThirdLogNoteManager.createNoteManager()
            4 -> Unit
            5 -> {
                // The listener is set right after construction, before the module is returned, so
                // callers never receive a module without one.
                val module: SyncModule = NoteSyncModule(NoteSyncViewModel(MyApplication.appContext))
                module.listener = StatusReportListenerG()
                module
            }
            6 -> ConcurrentHashMap<Any, Any>()
            7 -> OsBuildProxy.readBuildInfo()
            else -> "incorrect start intent: captureImage is null"
        }
    }
}

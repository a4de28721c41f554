/*
 * Returns the value picked by the index given at construction. The values range from shared
 * singletons and a stored stack to a newly built sync manager and fixed strings, and any index
 * past 7 yields the capture error message.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.aigc.AIGCTextResultParser
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.oplus.cloud.sync.note.NoteSyncViewModel
import com.oplus.cloudkit.NoteSyncManager
import com.oplus.cloudkit.SyncManager
import com.oplus.note.osdk.proxy.OplusBuildProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Supplier that returns one of several values chosen by [index].
 */
class RichEditSupplierFunction(val index: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (index) {
            0 -> SplitScreenWatcher.splitNoteStack
            1 -> AIGCTextResultParser.highLightRegexInitializer()
            2 -> WVNoteViewEditFragment.mUiHelper()
            3 -> ThirdLogNoteManager.getInstance()
            4 -> Unit
            5 -> {
                // A new manager is created on every call and gets its image-task callback before
                // it is returned.
                val module = NoteSyncManager(NoteSyncViewModel(MyApplication.appContext))
                module.syncCallback = SyncManager.ImageTask()
                module
            }
            6 -> ConcurrentHashMap<Any, Any>()
            7 -> OplusBuildProxy.getOsVersion()
            else -> "incorrect start intent: captureImage is null"
        }
    }
}

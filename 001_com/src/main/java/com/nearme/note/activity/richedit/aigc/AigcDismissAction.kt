/*
 * Supplies values on demand for several unrelated lazy properties, one per type. Types 0 to 5
 * delegate to initializer functions, 6 builds a wired PaintNoteSyncManager and 7 yields Unit. Any
 * higher or negative type checks the device model against a fixed list.
 */
package com.nearme.note.activity.richedit.aigc

import android.os.Build
import com.nearme.note.activity.richedit.coverpaint.WVCaptureScreenHelperCoverPaint
import com.nearme.note.activity.richedit.coverpaint.WVRichEditorCoverPaint
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.util.NavigationBarHelper
import com.oplus.cloudkit.PaintNoteSyncManager
import com.oplus.cloudkit.SyncManager
import com.oplus.note.logger.NoteLoggers

/**
 * Groups several lazy initializers; [type] selects which one runs.
 */
class AigcDismissAction(val type: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> AIGCTextResultParser.todoRegex1Initializer()
            1 -> WVCaptureScreenHelperCoverPaint.dismissNowAddedInitializer()
            2 -> WVRichEditorCoverPaint.setSignBacktrackHandlerCoroutineCancelInitializer()
            3 -> WVNoteViewEditFragment.anchorHelperInitializer()
            4 -> WVNoteViewEditFragment.checkStartEditModeLambda()
            5 -> NavigationBarHelper.onRefreshComponentDataInitializer()
            6 -> {
                // The merger helper and listener are set before the manager is returned, so
                // callers receive it ready to use.
                val syncManager = PaintNoteSyncManager(0)
                syncManager.setMergerHelper(SyncManager.syncContext)
                syncManager.setListener(SyncManager.StatusReportListener())
                syncManager
            }
            7 -> Unit
            else -> {
                // Any exception while reading or logging the model is caught, logged at level 6
                // and turned into false by getOrDefault.
                val result = runCatching {
                    val model = Build.MODEL
                    val models = listOf("OPD2401", "OPD2402", "OPD2403", "OPD2404")
                    NoteLoggers.basic.log(3, "OsConfigurations", "model: " + model)
                    // An exact, case-sensitive list membership check.
                    models.contains(model)
                }
                result.exceptionOrNull()?.let {
                    NoteLoggers.basic.log(6, "OsConfigurations", "isCaihongModel error :" + it.message)
                }
                result.getOrDefault(false)
            }
        }
    }
}

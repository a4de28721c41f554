/*
 * Returns one of twelve values with no receiver, chosen by caseIndex: new helper instances, shared
 * repository members, a system property, a fixed log string, Unit or null.
 */
package com.nearme.note.activity.richedit

import com.heytap.cloudkit.libcommon.utils.CloudRsaUtils
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.thirdlog.service.SummaryOffLineRetryApiImpl
import com.nearme.note.util.RichNoteAlarmController
import com.oplus.note.logger.internal.ScenarioPersistentLog
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter
import com.oplus.screenshot.debug.log.AbstractLogger

class StaticDispatchFunction0(@JvmField val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when(caseIndex) {
            // Branches 0, 3, 5, 8 and 11 construct a new object on every invoke, so callers never
            // share an instance through this function.
            0 -> MigrateDialogHelper()
            1 -> WVNoteViewEditFragment.keyboardManager()
            2 -> PaintNoteRepository.dao
            3 -> RichNoteTransformHelper()
            4 -> Unit
            5 -> SummaryOffLineRetryApiImpl()
            6 -> RichNoteAlarmController.getRepository()
            7 -> null
            8 -> ScenarioPersistentLog.LogInfo()
            9 -> SystemPropertiesAdapter.getString("ro.product.name")
            10 -> "processNLP in..."
            else -> {
                // A new CloudRsaUtils instance is passed to SimpleLogger as the value it is built
                // with.
                val logOutput = CloudRsaUtils()
                AbstractLogger.SimpleLogger(logOutput)
            }
        }
    }
}

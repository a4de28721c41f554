package com.nearme.note.activity.richedit

import com.heytap.cloudkit.libcommon.utils.CloudRsaUtils
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.paint.NewQuickPaintActivity
import com.nearme.note.paint.popup.PopupWindowMenu
import com.nearme.note.thirdlog.service.SummaryBinderPoolApiImpl
import com.nearme.note.util.RichNoteAlarmController
import com.oplus.note.logger.internal.ScenarioPersistentLog
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter
import com.oplus.screenshot.debug.log.AbstractLogger

/**
 * Nothing is captured; each index returns a fixed value or the result of a static call.
 */
class StaticDispatchFunction0(@JvmField val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when(caseIndex) {
            0 -> NoteViewRichEditActivity.createMigrateDialogHelper()
            1 -> WVNoteViewEditFragment.getKeyboardManager2()
            2 -> PaintNoteRepository.paintNoteDao
            3 -> NewQuickPaintActivity.createDefaultValue()
            4 -> PopupWindowMenu.PopMenuBuilder.defaultCopyAction()
            5 -> SummaryBinderPoolApiImpl.createSummaryRetryApi()
            6 -> RichNoteAlarmController.getRepository()
            // Index 7 deliberately yields null.
            7 -> null
            8 -> ScenarioPersistentLog.LogItem(0)
            // Reads the product name system property through the adapter.
            9 -> SystemPropertiesAdapter.get("ro.product.name")
            10 -> "processNLP in..."
            else -> {
                // The logger is given this object as its output.
                val logOutput = CloudRsaUtils()
                AbstractLogger.Logger(logOutput)
            }
        }
    }
}

/*
 * Returns one value per type for lazy properties: delegated initializers, shared handlers and
 * singletons, a density ratio, a list of delete strategies, feature and brand flags and a fixed
 * log string. For any type above 11 or below 0 it returns the note repository from
 * NoteRepoFactory.
 */
package com.nearme.note.activity.richedit.aigc

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.h5Share.utils.HandlerUtil
import com.nearme.note.paint.coverdoodle.ToolKitPopupWindow
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.WindowInsetsUtil
import com.oplus.note.NoteFileProvider
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteDeleteConflictStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteDeleteStrategy
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.Brand
import com.oplus.note.os.OsConfigurations
import com.oplus.note.repo.note.NoteRepoFactory

/**
 * Groups several lazy initializers; [type] selects which one runs.
 */
class TodoRegexSupplier(val type: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> AIGCTextResultParser.todoRegexInitializer()
            1 -> WVNoteViewEditFragmentCoverPaint.globalDimHandlerInitializer()
            2 -> HandlerUtil.mIOHandler
            3 -> MultiClickFilter
            // Each call creates a new Handler bound to the main looper.
            4 -> Handler(Looper.getMainLooper())
            // DENSITY_DEFAULT is 160, and the Float divisor keeps fractions: a default density of
            // 480 gives 3.0, and 240 gives 1.5.
            5 -> WindowInsetsUtil.getDefaultDensity() / DisplayMetrics.DENSITY_DEFAULT.toFloat()
            6 -> ToolKitPopupWindow.PopToolkitBuilder.clickInitializer()
            7 -> NoteFileProvider.getExportDocAgent()
            // Each call builds a new mutable list, with the delete strategy ahead of the
            // delete-conflict strategy.
            8 -> mutableListOf<RichNoteStrategy>(RichNoteDeleteStrategy(), RichNoteDeleteConflictStrategy())
            9 -> {
                var supported = false
                val context = AIGCSupportManager.appContext
                // Without an app context the check is logged and the result stays false.
                if (context != null) {
                    supported = AppFeatureHelper.isAiGraffitiSupported(context)
                } else {
                    NoteLoggers.basic.log(Log.DEBUG, "AIGCSupportManager", "checkAIGraffitiSupport context is null return false")
                }
                supported
            }
            // True only when Build.BRAND is Brand.OPPO.
            10 -> OsConfigurations.getBrand(Build.BRAND) == Brand.OPPO
            11 -> "replaceAndAppendInner end======"
            else -> NoteRepoFactory.getNoteRepo()
        }
    }
}

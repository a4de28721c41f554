/*
 * Runs when the AIKit render of a result finishes. It derives plain and HTML results, schedules UI
 * updates on the main dispatcher, uploads a log with the plain result length and tells the kit
 * that rendering ended.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.aikit.manager.KitConnectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stores the rendered AIKit result, reports it and notifies the kit that rendering finished.
 */
class RenderFinishedHandler(
    val resultText: String,
    val helper: NoteViewEditAigcTextHelper,
    val finishImmediately: Boolean
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val helper = this.helper
        NoteLoggers.basic.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "upperScreenData render finish " + (o as Boolean?))
        var text = resultText
        // An empty resultText falls back to the text accumulated in aigcResultBuilder.
        if (text.length == 0) {
            text = helper.aigcResultBuilder.toString()
        }
        helper.lastPlainTextResult = helper.processResultContent(text, true)
        helper.lastHtmlTextResult = helper.processResultContent(text, false)
        // A cached result gets no stop-loading call from the kit, so it finishes once rendered.
        helper.fragment.lifecycleScope.launch(Dispatchers.Main) {
            helper.hideStopConfirmDialog()
            // Runs inside the launched block, so the statements after launch do not wait for it.
            if (finishImmediately) {
                helper.transitionToForAikit(AIGCState.STATE_FINISH)
            }
        }
        val plainText = helper.lastPlainTextResult
        // A null plain result is reported as length 0.
        helper.uploadAIKitLog("AIKit_50020203", plainText?.length ?: 0, null)
        helper.isAikitStartEnd = false
        // A failing kit call is only logged, and invoke still returns Unit.
        runCatching {
            val manager = KitConnectManager.instance
            manager.callKit(helper.kitName, "onRenderFinished", null)
        }.exceptionOrNull()?.let {
            NoteLoggers.basic.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "onRenderFinished fail, " + it.message)
        }
        return Unit
    }
}

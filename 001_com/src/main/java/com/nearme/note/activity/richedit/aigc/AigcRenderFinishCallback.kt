/*
 * Runs after a result finishes rendering. It stores the plain and HTML forms of the content on the
 * helper, schedules onResultRender in the fragment's lifecycle scope, and uploads a log with the
 * plain text length.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.launch

class AigcRenderFinishCallback(
    @JvmField val helper: NoteViewEditAigcTextHelper,
    @JvmField val result: AigcResult
) : Function1<Boolean, Unit> {
    override fun invoke(finished: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "startRewriteInternal render finish $finished")
        helper.lastPlainTextResult = helper.processResultContent(result.content, true)
        helper.lastHtmlTextResult = helper.processResultContent(result.content, false)
        // launch only queues the render, so uploadLog runs before onResultRender has finished, and
        // the coroutine is cancelled if the fragment's lifecycle ends.
        helper.fragment.lifecycleScope.launch {
            helper.onResultRender(result)
        }
        // A null plain result is logged as length 0.
        helper.uploadLog(helper.lastPlainTextResult?.length ?: 0, null);
    }
}

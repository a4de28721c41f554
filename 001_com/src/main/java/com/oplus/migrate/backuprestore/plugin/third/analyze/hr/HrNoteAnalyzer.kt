/*
 * Converts one note file's stream into a NoteData, which the lazily built HtmlConverter fills and
 * passes back through a callback. The callback inserts the data and then records unsupported
 * features under the "honor" brand. Any exception from conversion or insertion is caught, reported
 * to tracking with code 1001 and logged, so analyze never throws from that step.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.hr

import android.content.Context
import com.nearme.note.util.subName
import com.oplus.migrate.backuprestore.plugin.third.NoteMetaInfo
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteAnalyzer
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteData
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.utils.OplusTrackReporter
import java.io.InputStream

class HrNoteAnalyzer : NoteAnalyzer() {
    /**
     * Created on the first analyze call and reused by later calls on the same analyzer.
     */
    private val converter: HtmlConverter by lazy { HtmlConverter() }

    override fun analyze(context: Context, inputStream: InputStream, fileName: String, metaInfo: NoteMetaInfo) {
        NoteLoggers.untitledLogger.debug(TAG, "analyze, $fileName start")
        // A name starting with "notepad" (case-sensitive) gives an empty title; any other name
        // gives whatever subName() returns for it.
        val title = if (fileName.startsWith(TITLE_DEFAULT)) "" else fileName.subName()

        // The long-title flag is computed from the derived title, so an empty title is checked as
        // empty.
        val data = NoteData(title = title, titleUseLongData = isNameLong(title)).init()
        // Catches any Throwable, including ones thrown by insertData inside the callback.
        val result = runCatching {
            converter.convertToData(inputStream, data) {
                // Insertion runs before the statistics call, so a failing insert skips the
                // statistics and goes to the failure path instead.
                insertData(it)
                converter.statisticUnSupportFeature(
                    context, "honor", metaInfo.brand, metaInfo.model, null, null
                )
            }
        }

        result.onFailure {
            // The reported code is always CODE_IO_EXCEPTION, whatever the exception type; the
            // message carries the real exception.
            OplusTrackReporter.trackMoverParseFail(
                context,
                "honor",
                metaInfo.model,
                metaInfo.androidVersionInt.toString(),
                null,
                null,
                CODE_IO_EXCEPTION.toString(),
                "analyze $fileName error. $it"
            )
            NoteLoggers.untitledLogger.debug(TAG, "analyze $fileName error. $it")
        }
        NoteLoggers.untitledLogger.debug(TAG, "analyze, $fileName end")
    }

    companion object {
        private const val TAG = "HrNoteAnalyzer"
        private const val TITLE_DEFAULT = "notepad"

        /** Error code reported when analyzing a file fails. **/
        const val CODE_IO_EXCEPTION = 1001

        /** The body of [converter]'s lazy, as its Java dispatcher calls it. */
        @JvmStatic
        fun createDateFormat(): Any = HtmlConverter()
    }
}

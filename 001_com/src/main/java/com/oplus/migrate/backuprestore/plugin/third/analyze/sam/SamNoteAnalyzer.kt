/*
 * Reads one exported note file into a NoteData and stores it. analyze picks a title from the file
 * name, builds and initialises the NoteData, and has the shared HtmlConverter fill it from the
 * stream. The converter's callback inserts the result and then records unsupported-feature
 * statistics with the brand and model from metaInfo. A conversion exception is caught and logged,
 * so analyze returns normally on bad input.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.sam

import android.content.Context
import android.util.Log
import com.nearme.note.util.subName
import com.oplus.migrate.backuprestore.plugin.third.NoteMetaInfo
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteAnalyzer
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteData
import com.oplus.migrate.backuprestore.plugin.third.analyze.hr.HtmlConverter
import com.oplus.note.logger.NoteLoggers
import java.io.InputStream
import kotlin.text.startsWith

class SamNoteAnalyzer : NoteAnalyzer() {

    companion object {
        private const val TAG = "SamNoteAnalyzer"
        private const val TITLE_DEFAULT = "Notes_"
    }

    /**
     * Built on the first analyze call and then reused by every later call on this instance.
     */
    private val converter: HtmlConverter by lazy {
        HtmlConverter()
    }

    override fun analyze(context: Context, inputStream: InputStream, fileName: String, metaInfo: NoteMetaInfo) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "analyze, $fileName start")
        // A name such as "Notes_abc" gives an empty title; any other name goes through subName.
        val title = if (fileName.startsWith(TITLE_DEFAULT)) {
            ""
        } else {
            fileName.subName()
        }
        val noteData = NoteData(title = title, titleUseLongData = title.isNameLong()).init()
        runCatching {
            converter.convertToData(inputStream, noteData) {
                insertData(it)
                converter.statisticUnSupportFeature(context, "samsung", metaInfo.brand,
                    metaInfo.model, null, null)
            }
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "analyze $fileName error. $it")
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "analyze, $fileName end")
    }
}

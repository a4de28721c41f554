/*
 * Imports one exported Huawei note. analyze reads the whole stream into a string; if the content
 * is not a complete HTML document, it reports a parse failure and stops. Otherwise it hands the
 * markup to a lazily created HwHtmlAnalyzer, after first giving that analyzer a title pair from
 * analyzeTitle. Afterwards it reads the analyzer's text, raw text and images and stores them with
 * a fresh UUID through insertRichNote. The same analyzer instance serves every call on this
 * object, so setTitle must come before analyze each time.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.hw

import android.content.Context
import com.nearme.note.util.subName
import com.oplus.migrate.backuprestore.plugin.third.NoteMetaInfo
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteAnalyzer
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.utils.OplusTrackReporter
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.UUID

class HwNoteAnalyzer : NoteAnalyzer() {

    private val analyzer: HwHtmlAnalyzer by lazy {
        HwHtmlAnalyzer()
    }

    private fun analyzeTitle(titleReplace: String): Pair<String, String> {
        val nameLong = isNameLong(titleReplace)
        if (nameLong || titleReplace.startsWith(TITLE_HUAWEI_DEFAULT)) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "getTitle default $titleReplace,isOutMax:$nameLong"
            )
            if (nameLong) {
                // The infix to binds looser than +, so the pair holds the name and
                // <div>name</div><br>. A name that only starts with notepad gets the empty pair
                // after logging.
                return titleReplace to getRawTitle(titleReplace) + "<br>"

            }
        }

        return "" to ""
    }

    private fun getRawTitle(title: String): String {
        return "<div>$title</div>"
    }

    private fun isHtml(data: String): Boolean {
        // Prefixes and suffix are matched exactly, so leading or trailing whitespace makes the
        // data count as not HTML.
        val startHtml = data.startsWith("<!DOCTYPE html>") || data.startsWith("<html>")
        val endHtml = data.endsWith("</html>")
        var isHtml = true
        if (startHtml && endHtml) {
            isHtml = true
        } else {
            isHtml = false
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "data is not html:$data"
            )
        }
        return isHtml
    }

    private fun readFile2String(inputStream: InputStream): String {
        val outputStream = ByteArrayOutputStream()
        inputStream.use { it ->
            val buffer = ByteArray(BUF_SIZE)
            var size: Int
            while (it.read(buffer).also { size = it } >= 0) {
                outputStream.write(buffer, 0, size)
            }
        }
        // Decodes the collected bytes with the platform default charset.
        return outputStream.toString()
    }

    override fun analyze(
        context: Context,
        inputStream: InputStream,
        fileName: String,
        metaInfo: NoteMetaInfo
    ) {
        val htmlStr = readFile2String(inputStream)

        if (!isHtml(htmlStr)) {
            OplusTrackReporter.trackMoverParseFail(
                context = context,
                brand = "huawei",
                model = metaInfo.model,
                osVersion = metaInfo.androidVersionInt.toString(),
                protocolVersion = null,
                moveType = null,
                errorCode = CODE_NON_HTML_NOTE_CONTENT.toString(),
                errorReason = "no html"
            )
            return
        }

        val srcName = fileName.subName()
        analyzer.setTitle(analyzeTitle(srcName))
        val id = UUID.randomUUID().toString()
        // Mirrors the check in analyzeTitle: long names and names starting with notepad give an
        // empty title.
        val title = if (isNameLong(srcName) || srcName.startsWith(TITLE_HUAWEI_DEFAULT)) {
            ""
        } else {
            srcName
        }

        analyzer.analyze(context, htmlStr, id, metaInfo)

        val richText = analyzer.text
        val rawText = analyzer.rawText

        val image = analyzer.images

        insertRichNote(id, title, richText.toString(), rawText.toString(), image)

    }

    companion object {
        /** The lazy body of [analyzer] (CoverPaintSupplier 6). */
        @JvmStatic
        fun createAnalyzer(): HwHtmlAnalyzer = HwHtmlAnalyzer()

        private const val BUF_SIZE = 1024

        private const val TITLE_HUAWEI_DEFAULT = "notepad"
        private const val TAG = "HwNoteAnalyzer"

        /**
         * Sent as the error code string when the content fails isHtml.
         */
        internal const val CODE_NON_HTML_NOTE_CONTENT = 1003
    }

}

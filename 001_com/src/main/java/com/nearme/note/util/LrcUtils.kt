/*
 * Loads the paragraphs of a speech-log attachment and rebases their times so they count from the
 * start of the speech. The file is parsed fresh on each call, and the paragraphs are changed in
 * place before they are returned.
 */
package com.nearme.note.util

import com.nearme.note.MyApplication
import com.nearme.note.thirdlog.ThirdLogParser
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import java.io.File
import kotlin.jvm.JvmStatic

object LrcUtils {

    private const val TAG = "lrcUtils"

    @JvmStatic
    fun getSpeechLogInfoList(lrcAttachment: Attachment): List<ThirdLogParagraph>? {
        // Only attachment types 6 and 12 are read. Any other type is logged and yields null, as do
        // a missing file, a failed parse and an empty paragraph list.
        if (lrcAttachment.type != 6 && lrcAttachment.type != 12) {
            NoteLoggers.untitledLogger.debug(TAG, "getSpeechLogInfoList Attachment type is not match!${lrcAttachment.type}")
            return null
        }
        val thirdLogFile: String = lrcAttachment.absolutePath(MyApplication.getAppContext())
        val file = File(thirdLogFile)
        val thirdLogParagraphList = if (file.exists()) {
            val thirdLog: ThirdLog? = ThirdLogParser.parseThirdLogFromFile(file)
            if (thirdLog != null ) {
                if (thirdLog.thirdLogParagraph.isNotEmpty()) {
                    var startTime = thirdLog.speechStartTime
                    // Without a recorded speech start time, the first paragraph's start is used
                    if (startTime == 0L) {
                        startTime = thirdLog.thirdLogParagraph[0].startTime
                    }
                    val totalParagraph = thirdLog.thirdLogParagraph.size

                    // Every start and end is reduced by the same base. With speechStartTime 1000,
                    // a paragraph at 5000–8000 becomes 4000–7000. With no recorded start and a
                    // first paragraph at 5000, that paragraph becomes 0–3000.
                    for (i in 0 until totalParagraph) {
                        val paragraph = thirdLog.thirdLogParagraph[i]
                        paragraph.startTime = thirdLog.thirdLogParagraph[i].startTime - startTime
                        val paragraph2 = thirdLog.thirdLogParagraph[i]
                        paragraph2.endTime = thirdLog.thirdLogParagraph[i].endTime - startTime
                    }

                    thirdLog.thirdLogParagraph
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
        return thirdLogParagraphList
    }
}

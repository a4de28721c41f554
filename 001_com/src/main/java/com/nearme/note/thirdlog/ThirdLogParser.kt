/*
 * Converts third-party JSON into Entities or ThirdLog objects with Gson, and reads or writes
 * ThirdLog JSON files. The entity parser fills scheduleTime for certain value types while parsing.
 * The file readers turn any failure into a null result, and the writers report failures as false.
 */
package com.nearme.note.thirdlog

import android.util.Log
import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.oplus.note.data.Entities
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException

/**
 * Stateless singleton, so a new Gson instance is built on each call.
 */
object ThirdLogParser {

    private const val TAG = "ThirdLogParser"

    /**
     * 解析第三方字符串，生成Entities,用于保存到数据库
     *
     * @param json 第三方字符串
     *
     * @return 解析出的Entities
     */
    @JvmStatic
    fun parseEntities(json: String): Entities? {
        val entities = Gson().fromJson(json, Entities::class.java)
        NoteLoggers.untitledLogger.log(
            3, TAG, "entities is not null: " + (entities != null)
        )

        // For entities whose valueType is H or D, the raw value is copied into scheduleTime. A
        // null result or a null entity list skips this loop.
        entities?.entities?.forEach {
            // 处理日程 特殊类型H、D 处理
            if (it.valueType == "H" || it.valueType == "D") {
                it.scheduleTime = it.value
            }
        }
        return entities
    }

    /**
     * 解析第三方字符串，生成ThirdLog
     *
     * @param json 第三方字符串
     *
     * @return 解析出的ThirdLog
     */
    @JvmStatic
    fun parseThirdLog(json: String): ThirdLog {
        // Unlike the file-based readers, this has no catch, so malformed JSON throws to the
        // caller.
        return Gson().fromJson(json, ThirdLog::class.java)
    }

    /**
     * 从附件文件解析ThirdLog
     *
     * @param attachment 附件
     *
     * @return 解析出的ThirdLog
     */
    @JvmStatic
    suspend fun parseThirdLogFromAttachment(attachment: Attachment): ThirdLog? {
        var thirdLog: ThirdLog? = null
        // Only attachments of type 6 whose file exists are read. Any other attachment yields null.
        if (attachment.type == 6) {
            val file = File(attachment.absolutePath(MyApplication.appContext))
            if (file.exists()) {
                thirdLog = parseThirdLogFromFile(file)
            }
        }
        // The logged flag is true when no ThirdLog was obtained.
        NoteLoggers.untitledLogger.log(
            3, TAG, "parseThirdLogFromAttachment get " + (thirdLog == null)
        )
        return thirdLog
    }

    @JvmStatic
    fun parseThirdLogFromFile(file: File): ThirdLog? {
        var t: ThirdLog? = null
        try {
            // Kotlin's reader() decodes as UTF-8, and use closes the reader even when parsing
            // throws.
            file.inputStream().reader().use {
                val content = it.readText()
                t = Gson().fromJson(content, ThirdLog::class.java)
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parse log from file err: " + e.message)
        }
        return t
    }

    /**
     * 更新第三方log
     *
     * @param json ThirdLog json字符串
     * @param file 待写入的文件
     *
     * @return 是否写入成功
     */
    @JvmStatic
    fun writerThirdLogToFile(json: String, file: File): Boolean {
        return try {
            // FileWriter without an append flag replaces any existing file content.
            val fileWrite = FileWriter(file)
            val bw = BufferedWriter(fileWrite)
            bw.write(json)
            bw.flush()
            bw.close()
            true
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.error(TAG, "IOException $e")
            false
        }
    }

    /**
     * 更新第三方log
     *
     * @param  file 待写入的文件 content 写入的内容
     *
     * @return 记录是否成功
     */
    fun writeThirdLogFileFromString(file: File, content: String?): Boolean {
        // Null content returns false without creating or truncating the file.
        if (content == null) {
            return false
        }
        var writer: BufferedWriter? = null
        return try {
            writer = BufferedWriter(FileWriter(file))
            writer.write(content)
            true
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.error(TAG, "IOException $e")
            false
        } finally {
            // The writer is closed in finally whether or not the write succeeded. A failure while
            // closing is only logged and does not change the returned value.
            if (writer != null) {
                try {
                    writer.close()
                } catch (e: IOException) {
                    NoteLoggers.untitledLogger.error(TAG, "Close IOException $e")
                }
            }
        }
    }

}

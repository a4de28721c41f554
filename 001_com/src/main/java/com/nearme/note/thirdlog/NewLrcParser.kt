/*
 * Returns the text of the first transcript item in a JSON lrc file, capped at 200 characters, or
 * an empty string when anything fails. parseFirstParagraph turns an attachment into a file path
 * and passes it to parseFirstParagraphFromFile, which picks a strategy by file size. Files up to
 * the limit are read whole and deserialized with Gson into NewLrcData. Larger files have only
 * their first 64K characters read, and the first textContent value is found by scanning the
 * characters. Every path logs and returns "" rather than throwing, and the object holds only
 * constants.
 */
package com.nearme.note.thirdlog

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic

/**
 * 新版lrc文件解析器（JSON格式）
 * 
 * 文件大小超过1MB时使用字符串匹配方式提取首段文本
 * 文本内容最多截取200个字符
 */
object NewLrcParser {
    private const val TAG = "NewLrcParser"
    
    /**
     * The cap counts UTF-16 chars and is applied after either strategy, so both paths return at
     * most this many.
     */
    private const val MAX_TEXT_CONTENT_LENGTH = 200
    /**
     * Compared with file.length() in bytes; only sizes strictly greater switch to partial reading.
     */
    private const val MAX_FILE_SIZE = 1024 * 1024L // 1MB
    /**
     * Passed to readFilePartially as a character count, so up to 65536 chars are read whatever
     * their byte width.
     */
    private const val LARGE_FILE_READ_SIZE = 64 * 1024 // 64KB
    
    /**
     * Each parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps those
     * defaults for keys absent from the JSON.
     */
    @Keep
    data class NewLrcData(
        @SerializedName("isConvertIncomplete")
        val isConvertIncomplete: Boolean = false,
        @SerializedName("convertItems")
        var convertItems: List<ConvertItem>? = null
    )
    
    @Keep
    data class ConvertItem(
        @SerializedName("startTime")
        val startTime: Long = 0L,
        @SerializedName("endTime")
        val endTime: Long = 0L,
        @SerializedName("textContent")
        val textContent: String? = null,
        @SerializedName("roleId")
        val roleId: Int = 0,
        @SerializedName("roleName")
        val roleName: String? = null
    ) {
        companion object {
            const val KEY_START_TIME = "startTime"
            const val KEY_END_TIME = "endTime"
            const val KEY_TEXT_CONTENT = "textContent"
            const val KEY_ROLE_ID = "roleId"
            const val KEY_ROLE_NAME = "roleName"
        }
    }
    
    @JvmStatic
    fun parseFirstParagraph(context: Context, attachment: Attachment?): String {
        // Only attachments whose type equals 21 are read; a null attachment or any other type
        // gives "" without touching the disk.
        return if (attachment != null && attachment.type == 21) {
            parseFirstParagraphFromFile(attachment.absolutePath(context))
        } else {
            ""
        }
    }
    
    @JvmStatic
    fun parseFirstParagraphFromFile(filePath: String): String {
        if (filePath.isEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseFirstParagraph: filePath is empty")
            return ""
        }

        val file = File(filePath)
        if (!file.exists()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseFirstParagraph: file not exists")
            return ""
        }

        return try {
            // A file of exactly 1048576 bytes is still parsed as full JSON.
            val result = if (file.length() > MAX_FILE_SIZE) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseFirstParagraph: large file (${file.length()} bytes), use string matching")
                val partialContent = readFilePartially(file, LARGE_FILE_READ_SIZE)
                extractTextContentByStringMatch(partialContent)
            } else {
                val content = file.readText(Charsets.UTF_8)
                if (content.isEmpty()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseFirstParagraph: content is empty")
                    ""
                } else {
                    parseFirstParagraphFromJson(content)
                }
            }
            
            // 截取至 MAX_TEXT_CONTENT_LENGTH
            val truncated = if (result.length > MAX_TEXT_CONTENT_LENGTH) {
                result.substring(0, MAX_TEXT_CONTENT_LENGTH)
            } else {
                result
            }
            
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseFirstParagraph: result length=${truncated.length}")
            truncated
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "parseFirstParagraph error: ${e.message}", e)
            ""
        }
    }
    
    /**
     * 解析首段转写内容（JSON方式）
     */
    private fun parseFirstParagraphFromJson(jsonContent: String): String {
        val trimmed = jsonContent.trim()
        // A top-level array or plain text is rejected here, so Gson is never called on it.
        if (!trimmed.startsWith("{")) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseFirstParagraphFromJson: not a JSON object")
            return ""
        }
        
        return try {
            val gson = Gson()
            val newLrcData = gson.fromJson(trimmed, NewLrcData::class.java)
            // Only the first item counts: an empty or missing list, or a null textContent, yields
            // "".
            newLrcData?.convertItems?.firstOrNull()?.textContent ?: ""
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseFirstParagraphFromJson failed: ${e.message}")
            ""
        }
    }
    
    /**
     * 使用字符串匹配提取 textContent（大文件兼容方式）
     */
    private fun extractTextContentByStringMatch(content: String): String {
        if (content.isEmpty()) return ""
        
        return try {
            // This is a plain text search, so the first quoted textContent key is taken wherever
            // it sits, with no JSON nesting considered.
            val keyIndex = content.indexOf("\"textContent\"", 0)
            if (keyIndex == -1) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "extractTextContentByStringMatch: textContent not found")
                return ""
            }
            
            var colonIndex = content.indexOf(':', keyIndex + "\"textContent\"".length)
            if (colonIndex == -1) return ""
            
            var quoteStart = content.indexOf('"', colonIndex + 1)
            if (quoteStart == -1) return ""
            
            // 从起始引号之后查找第一个未转义的结束引号
            var quoteEnd = quoteStart + 1
            while (quoteEnd < content.length) {
                // A quote directly after a backslash is treated as escaped; for the value a\"b the
                // scan passes the inner quote and stops at the one after b.
                if (content[quoteEnd] == '"' && content[quoteEnd - 1] != '\\') {
                    break
                }
                quoteEnd++
            }
            
            // No closing quote inside the read window means the file was cut mid-value, so the
            // rest of the buffer is returned as the text.
            if (quoteEnd >= content.length) {
                val value = content.substring(quoteStart + 1)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "extractTextContentByStringMatch: value may be truncated")
                unescapeJsonString(value)
            } else {
                val value = content.substring(quoteStart + 1, quoteEnd)
                unescapeJsonString(value)
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "extractTextContentByStringMatch failed: ${e.message}")
            ""
        }
    }
    
    /**
     * 读取文件前N个字符
     */
    private fun readFilePartially(file: File, maxChars: Int): String {
        return try {
            FileInputStream(file).use { fis ->
                BufferedReader(InputStreamReader(fis, Charsets.UTF_8)).use { reader ->
                    val buffer = CharArray(maxChars)
                    // Returns whatever one read call delivers, up to maxChars; an empty file gives
                    // -1 and so "".
                    val read = reader.read(buffer, 0, maxChars)
                    if (read > 0) {
                        String(buffer, 0, read)
                    } else {
                        ""
                    }
                }
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "readFilePartially error: ${e.message}", e)
            ""
        }
    }
    
    /**
     * 对 JSON 字符串中的转义字符进行反转义
     */
    private fun unescapeJsonString(str: String): String {
        var result = str
        result = result.replace("\\\"", "\"")
        result = result.replace("\\\\", "\\")
        result = result.replace("\\n", "\n")
        result = result.replace("\\r", "\r")
        result = result.replace("\\t", "\t")
        return result
    }
}

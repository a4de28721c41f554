/*
 * Rebuilds Attachment and RichNote objects from the attributes of the XML element the parser
 * currently sits on. It is the reverse of the attributes NoteXmlComposer writes. Both parse
 * functions only read the attribute list: they match names in any order, ignore unknown names, and
 * never advance the XmlPullParser, so the caller positions it and moves on. Absent attributes keep
 * defaults such as 0, false, empty strings or null. Numeric text is converted without catching
 * NumberFormatException, so malformed numbers propagate to the caller. The class is also a
 * MenuActionCallback whose onExecute only logs, using a tag and a mode that subclasses supply.
 */
package com.oplus.migrate.backuprestore

import android.content.Context
import android.text.TextUtils
import com.oplus.note.export.doc.DocExportAgent
import com.oplus.note.export.pdf.PdfExportAgent
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.menu.MenuActionCallback
import java.util.UUID
import org.xmlpull.v1.XmlPullParser

open class NoteXmlParser: MenuActionCallback {
        /**
         * The base version throws NullPointerException, so onExecute works only in a subclass that
         * overrides this.
         */
        open fun getLogTag(): String {
            throw NullPointerException()
        }

        /**
         * Defaults to false; onExecute chooses which message to log from this value.
         */
        open fun isConsumerMode(): Boolean {
            return false
        }

        /**
         * Only logs which mode started the action; context and isHorizontal are not read.
         */
        override fun onExecute(context: Context, isHorizontal: Boolean) {
            if (isConsumerMode()) {
                DebugLog.logDebug(getLogTag(), "startAction by consumer")
            } else {
                DebugLog.logDebug(getLogTag(), "startAction")
            }
        }

        companion object {
            /**
             * Static slots shared by every instance and exposed to Java as plain fields; both
             * start as null.
             */
            @JvmField
            var docExporter: DocExportAgent? = null
            @JvmField
            var pdfExporter: PdfExportAgent? = null

            @JvmStatic
            fun parseAttachment(parser: XmlPullParser): Attachment {
                var attachmentId: String
                var type: Int
                var richNoteId: String
                var state: Int
                var md5: String?
                var url: String?
                val attachAttrCount = parser.attributeCount
                attachmentId = ""
                richNoteId = ""
                type = 0
                state = 0
                md5 = null
                url = null
                var pWidth = 0
                var pHeight = 0
                var hasPicture = false
                for (i in 0 until attachAttrCount) {
                    val attr = parser.getAttributeName(i)
                    val value = parser.getAttributeValue(i)
                    if (attr != null) {
                        when (attr) {
                            "width" -> {
                                // An empty width or height is skipped, but either one being
                                // non-empty sets hasPicture. For example, width="640" with no
                                // height gives Picture(640, 0).
                                if (!TextUtils.isEmpty(value)) {
                                    pWidth = value!!.toInt()
                                    hasPicture = true
                                }
                            }
                            "height" -> {
                                if (!TextUtils.isEmpty(value)) {
                                    pHeight = value!!.toInt()
                                    hasPicture = true
                                }
                            }
                            "md5" -> {
                                md5 = value
                            }
                            "state" -> {
                                // toInt throws NumberFormatException for text such as "1.5", and
                                // that exception leaves parseAttachment unhandled.
                                state = value!!.toInt()
                            }
                            "url" -> {
                                url = value
                            }
                            "attachment_id" -> {
                                attachmentId = value
                            }
                            "type" -> {
                                type = value!!.toInt()
                            }
                            "rich_note_id" -> {
                                richNoteId = value
                            }
                        }
                    }
                }

                val attachment = Attachment(
                    attachmentId,
                    richNoteId,
                    type, state, md5, url
                )
                // The picture is attached only when a width or height was read, mirroring
                // writeAttachment, which writes both only when attachment.picture is non-null.
                if (hasPicture) {
                    attachment.picture = Picture(pWidth, pHeight)
                }
                return attachment
            }

            @JvmStatic
            fun parseNote(parser: XmlPullParser): RichNote {
                var text: String
                var richNoteId: String
                var timestamp: Long
                var createTime: Long
                var updateTime: Long
                var topTime: Long
                var recycleTime: Long
                var alarmTime: Long
                var state: Int
                var deleted: Boolean
                var version: Int
                var title: String?
                var rawTitle: String?
                var recycleTimePre: Long?
                var alarmTimePre: Long?
                var packageName: String?
                var rawText: String
                var folderId: String
                // Pre-filled with a random UUID so that a note written without global_id still
                // gets a distinct id on restore. A global_id attribute, when present, replaces it.
                var globalId: String = UUID.randomUUID().toString()
                val noteAttrCount = parser.attributeCount
                richNoteId = ""
                timestamp = 0
                createTime = 0
                updateTime = 0
                topTime = 0
                recycleTime = 0
                alarmTime = 0
                state = 0
                deleted = false
                version = 0
                title = null
                rawTitle = null
                recycleTimePre = null
                alarmTimePre = null
                packageName = null
                text = ""
                rawText = ""
                // Used as the folder id whenever the XML has no folder_id attribute.
                folderId = "00000000_0000_0000_0000_000000000000"
                for (i in 0 until noteAttrCount) {
                    val attr = parser.getAttributeName(i)
                    val value = parser.getAttributeValue(i)
                    if (attr != null) {
                        when (attr) {
                            "recycle_time_pre" -> {
                                // Long.valueOf returns a boxed Long that fits the nullable field.
                                // A present but non-numeric value throws NumberFormatException.
                                recycleTimePre = java.lang.Long.valueOf(value)
                            }
                            "raw_title" -> {
                                rawTitle = value
                            }
                            "top_time" -> {
                                topTime = value!!.toLong()
                            }
                            "version" -> {
                                version = value!!.toInt()
                            }
                            "title" -> {
                                title = value
                            }
                            "alarm_time_pre" -> {
                                alarmTimePre = java.lang.Long.valueOf(value)
                            }
                            "from_package" -> {
                                packageName = value
                            }
                            "text" -> {
                                text = value
                            }
                            "update_time" -> {
                                updateTime = value!!.toLong()
                            }
                            "alarm_time" -> {
                                alarmTime = java.lang.Long.valueOf(value)
                            }
                            "create_time" -> {
                                createTime = value!!.toLong()
                            }
                            "recycle_time" -> {
                                recycleTime = value!!.toLong()
                            }
                            "state" -> {
                                state = value!!.toInt()
                            }
                            "global_id" -> {
                                globalId = value
                            }
                            "raw_text" -> {
                                rawText = value
                            }
                            "timestamp" -> {
                                timestamp = value!!.toLong()
                            }
                            "folder_id" -> {
                                folderId = value
                            }
                            "deleted" -> {
                                // toBoolean on a nullable String is true only for "true", ignoring
                                // case; any other text, or null, gives false.
                                deleted = value.toBoolean()
                            }
                            "local_id" -> {
                                // local_id becomes the note's id, the value writeNote takes from
                                // richNote.localId.
                                richNoteId = value
                            }
                        }
                    }
                }
                // Constructor arguments that this XML format does not carry get fixed values: an
                // empty string after rawText, the skin "color_skin_white", two nulls and two false
                // flags. The written extra value is not read back.
                return RichNote(
                    richNoteId,
                    globalId,
                    text,
                    rawText,
                    "",
                    folderId,
                    timestamp,
                    createTime,
                    updateTime,
                    topTime,
                    recycleTime,
                    alarmTime,
                    state,
                    deleted,
                    "color_skin_white",
                    title,
                    rawTitle,
                    recycleTimePre,
                    alarmTimePre,
                    null,
                    null,
                    version,
                    false,
                    false,
                    packageName
                )
            }
        }
    }

/*
 * Writes notes and their attachments as XML attributes through a NoteXmlSerializer held in a
 * public field, and reads this app's version code and name from PackageManager. Callers must
 * assign serializer before calling either write method. writeAttachment emits a complete
 * noteAttachment element, whereas writeNote emits attributes only, so the caller opens and closes
 * the note's element around it. Optional values that are null are left out entirely rather than
 * written as empty strings. The attribute names are the ones NoteXmlParser reads back, apart from
 * extra, which parseNote has no case for.
 */
package com.oplus.migrate.backuprestore

import android.content.pm.PackageManager
import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.io.IOException
import java.io.StringWriter

class NoteXmlComposer {

    @JvmField
    var writer: StringWriter? = null

    /**
     * Must be set before writeAttachment or writeNote. Every write dereferences it with !!, so a
     * null here throws NullPointerException on the first call.
     */
    @JvmField
    var serializer: NoteXmlSerializer? = null

    @Throws(IOException::class)
    fun writeAttachment(att: Attachment) {
        serializer!!.startTag("", "noteAttachment")
        serializer!!.attribute("", "attachment_id", att.attachmentId)
        serializer!!.attribute("", "rich_note_id", att.richNoteId)
        serializer!!.attribute("", "type", att.type.toString())
        serializer!!.attribute("", "state", att.state.toString())
        // md5 and url are optional. When either is null, no attribute is written, and
        // parseAttachment then leaves that field null.
        if (att.md5 != null) {
            serializer!!.attribute("", "md5", att.md5)
        }
        if (att.url != null) {
            serializer!!.attribute("", "url", att.url)
        }
        // Width and height are written together, and only when a Picture is present.
        // parseAttachment rebuilds the Picture as soon as either value is non-empty.
        if (att.picture != null) {
            serializer!!.attribute("", "width", att.picture!!.width.toString())
            serializer!!.attribute("", "height", att.picture!!.height.toString())
        }
        serializer!!.endTag("", "noteAttachment")
    }

    @Throws(IOException::class)
    fun writeNote(noteWithAttch: RichNoteWithAttachments) {
        // There is no startTag here. This must run right after the caller opens the note element
        // and before any child tag is written, because XML attributes belong to the start tag.
        serializer!!.attribute("", "local_id", noteWithAttch.richNote.localId)
        // When global_id is absent from the XML, parseNote gives the restored note a fresh random
        // UUID instead.
        if (noteWithAttch.richNote.globalId != null) {
            serializer!!.attribute("", "global_id", noteWithAttch.richNote.globalId)
        }
        serializer!!.attribute("", "text", noteWithAttch.richNote.text)
        serializer!!.attribute("", "raw_text", noteWithAttch.richNote.rawText)
        serializer!!.attribute("", "folder_id", noteWithAttch.richNote.folderGuid)
        serializer!!.attribute("", "timestamp", noteWithAttch.richNote.timestamp.toString())
        serializer!!.attribute("", "create_time", noteWithAttch.richNote.createTime.toString())
        serializer!!.attribute("", "update_time", noteWithAttch.richNote.updateTime.toString())
        serializer!!.attribute("", "top_time", noteWithAttch.richNote.topTime.toString())
        serializer!!.attribute("", "recycle_time", noteWithAttch.richNote.recycleTime.toString())
        serializer!!.attribute("", "alarm_time", noteWithAttch.richNote.alarmTime.toString())
        serializer!!.attribute("", "state", noteWithAttch.richNote.state.toString())
        // The Boolean is written as "true" or "false", which parseNote turns back into a Boolean
        // with toBoolean.
        serializer!!.attribute("", "deleted", noteWithAttch.richNote.deleted.toString())
        if (noteWithAttch.richNote.title != null) {
            serializer!!.attribute("", "title", noteWithAttch.richNote.title)
        }
        if (noteWithAttch.richNote.rawTitle != null) {
            serializer!!.attribute("", "raw_title", noteWithAttch.richNote.rawTitle)
        }
        if (noteWithAttch.richNote.recycleTimePre != null) {
            serializer!!.attribute("", "recycle_time_pre", noteWithAttch.richNote.recycleTimePre.toString())
        }
        if (noteWithAttch.richNote.alarmTimePre != null) {
            serializer!!.attribute("", "alarm_time_pre", noteWithAttch.richNote.alarmTimePre.toString())
        }
        if (noteWithAttch.richNote.extra != null) {
            // extra is written through toString, so only its string form ends up in the XML.
            serializer!!.attribute("", "extra", noteWithAttch.richNote.extra.toString())
        }
        if (noteWithAttch.richNote.packageName != null) {
            serializer!!.attribute("", "from_package", noteWithAttch.richNote.packageName)
        }
        serializer!!.attribute("", "version", noteWithAttch.richNote.version.toString())
    }

    companion object {
        @JvmStatic
        fun getAppVersionCode(): Int {
            val packageManager = MyApplication.appContext.packageManager
            var ret = 0
            try {
                val packageInfo = packageManager.getPackageInfo(MyApplication.appContext.packageName, 0)
                if (packageInfo != null) {
                    ret = packageInfo.versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
                NoteLoggers.redNoteMigrationLogger.error("NoteXmlComposer", "appVersionCode.get() -> " + e.message)
            }

            return ret
        }

        @JvmStatic
        fun getAppVersionName(): String {
            val packageManager = MyApplication.appContext.packageManager
            var ret = ""
            try {
                val packageInfo = packageManager.getPackageInfo(MyApplication.appContext.packageName, 0)
                if (packageInfo != null && packageInfo.versionName != null) {
                    ret = packageInfo.versionName
                }
            } catch (e: PackageManager.NameNotFoundException) {
                NoteLoggers.redNoteMigrationLogger.error("NoteXmlComposer", "appVersionName.get() -> " + e.message)
            }

            return ret
        }
    }
}
